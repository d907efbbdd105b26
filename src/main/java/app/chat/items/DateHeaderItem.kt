/*
 * Represents a date in the chat list as a timestamped item whose view type defaults to the date
 * header type; equality and hashing use both the date and the view type.
 */
package app.chat.items

import java.util.Date
import app.chat.view.ItemViewType

class DateHeaderItem(override val date: Date, override val viewType: ItemViewType = ItemViewType.DATE_HEADER) : TimestampedItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateHeaderItem) return false

        if (date != other.date) return false
        if (viewType != other.viewType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + viewType.hashCode()
        return result
    }

    override fun toString(): String = "DateHeaderItem(date=$date, viewType=$viewType)"
}
