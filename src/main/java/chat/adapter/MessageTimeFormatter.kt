package chat.adapter

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

/**
 * The time shown on a chat row, in the device's 12 or 24 hour form.
 */
object MessageTimeFormatter {
    fun formatTime(date: Date, context: Context): String = DateFormat.getTimeFormat(context).format(date)
}
