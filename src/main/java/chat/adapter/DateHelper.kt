package chat.adapter

import java.util.Calendar
import java.util.Date

/**
 * Calendar days in the device's time zone, for the date headers of the chat list.
 */
object DateHelper {
    fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    fun isSameDay(first: Date, second: Date): Boolean = startOfDay(first) == startOfDay(second)
}
