/*
 * Turns a Date into a label relative to the current day from TimeSource: a string resource for
 * zero or one day back, the weekday name for two to six days back, month and day within the
 * current year, else a long localized date. formatDate refreshes the zone, current date and locale
 * fields on each call, and every private helper reads them, so the helpers give correct results
 * only when reached through formatDate.
 */
package app.util2

import android.content.Context
import app.network.TimeSource
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Date
import java.util.Locale
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime
import net.quaritor.sabhalib.StringIds

class DateLabelFormatter(
    private val context: Context,
    private val timeProvider: TimeSource
) {

    private lateinit var locale: Locale
    private lateinit var timeZone: TimeZone
    private lateinit var currentLocalDate: LocalDate

    fun formatDate(date: Date): String {
        timeZone = timeProvider.zone()
        currentLocalDate = timeProvider.now().toLocalDateTime(timeZone).date
        locale = context.resources.configuration.locales[0]
        val kotlinInstant = date.toInstant().toKotlinInstant()
        val localDate = kotlinInstant.toLocalDateTime(timeZone).date
        // isWithinWeek also matches 0 and 1 days back, so the resource branches must come first;
        // future dates give a negative difference and fall through to the year or long-date
        // branches.
        return when {
            isToday(localDate) -> context.getString(StringIds.today)
            isTomorrow(localDate) -> context.getString(StringIds.yesterday)
            isWithinWeek(localDate) -> formatWeekday(localDate)
            isSameYear(localDate) -> formatMonthDay(localDate)
            else -> formatLongDate(localDate)
        }
    }

    private fun formatLongDate(date: LocalDate): String {
        val style = FormatStyle.LONG
        val formatter = DateTimeFormatter.ofLocalizedDate(style)
        return formatter.withLocale(locale).format(date.toJavaLocalDate())
    }

    private fun formatMonthDay(date: LocalDate): String {
        val formatter = DateTimeFormatter.ofPattern("MMMM d", locale)
        return formatter.format(date.toJavaLocalDate())
    }

    private fun formatWeekday(date: LocalDate): String {
        val formatter = DateTimeFormatter.ofPattern("EEEE", locale)
        return formatter.format(date.toJavaLocalDate())
    }

    private fun isWithinWeek(date: LocalDate): Boolean {
        // daysUntil counts from the given date to today: three days back gives 3, tomorrow gives
        // -1.
        val daysDifference = date.daysUntil(currentLocalDate)
        return daysDifference in 0..6
    }

    private fun isSameYear(date: LocalDate): Boolean {
        return date.year == currentLocalDate.year
    }

    private fun isToday(date: LocalDate): Boolean {
        return date.daysUntil(currentLocalDate) == 0
    }

    private fun isTomorrow(date: LocalDate): Boolean {
        return date.daysUntil(currentLocalDate) == 1
    }
}
