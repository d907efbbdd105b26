package app.chat.items

import app.chat.view.ItemViewType
import java.util.Date

/**
 * The root of the chat item types: a view type and a date.
 */
interface TimestampedItem {

    val viewType: ItemViewType

    val date: Date
}
