/*
 * Checks the chat date headers DateLabelFormatter gives in a US English locale, against a clock
 * fixed at 10:00 on a Thursday in the Berlin zone. Each date is built at a local hour in that
 * zone.
 */
package app.util2

import app.network.TimeSource
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class DateLabelFormatterTest {
    private val zone = TimeZone.of("Europe/Berlin")
    private val now = LocalDateTime(2026, 3, 12, 10, 0).toInstant(zone)
    private val formatter = DateLabelFormatter(
        RuntimeEnvironment.getApplication(),
        object : TimeSource {
            override fun now(): Instant = now
            override fun zone(): TimeZone = zone
            override fun currentTimeMillis(): Long = now.toEpochMilliseconds()
        }
    )

    private fun label(year: Int, month: Int, day: Int, hour: Int = 12) =
        formatter.formatDate(Date(LocalDateTime(year, month, day, hour, 0).toInstant(zone).toEpochMilliseconds()))

    @Test
    fun chatDateHeadersComeFromTheAppStrings() {
        // Labels follow calendar days, not elapsed time: midnight today is 10 hours back and 23:00
        // yesterday only 11, yet they get different labels.
        assertEquals("Today", label(2026, 3, 12, hour = 0))
        assertEquals("Yesterday", label(2026, 3, 11, hour = 23))
    }

    @Test
    fun olderDatesNameTheWeekdayThenMonthAndDayThenTheFullDate() {
        // Six days back gives the weekday, and seven days back gives month and day. Tomorrow also
        // gives month and day, and a day in the previous year gives the full date.
        assertEquals("Friday", label(2026, 3, 6))
        assertEquals("March 5", label(2026, 3, 5))
        assertEquals("March 13", label(2026, 3, 13))
        assertEquals("December 31, 2025", label(2025, 12, 31))
    }
}
