package units

import kotlin.time.DurationUnit as TimeUnit2
import kotlin.time.toTimeUnit

private val TimeUnit2.timeUnit get() = toTimeUnit()

/**
 * Converts a double value [d] from source time unit to destination time unit.
 *
 * @param d The double value to be converted.
 * @param sourceUnit The current time unit of the value.
 * @param targetUnit The desired time unit of the value.
 * @return The converted double value.
 */
internal fun convertDouble(d: Double, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Double {
    // Number of target units in one source unit. Converting to a coarser unit truncates this to 0,
    // e.g. milliseconds to seconds.
    val i = targetUnit.timeUnit.convert(1L, sourceUnit.timeUnit)
    // Multiply when the target is finer (2.5 s gives 2500.0 ms). Otherwise divide by the target's
    // size in source units (1500 ms / 1000 gives 1.5 s), so the fraction is kept.
    return if (i > 0) d * i else d / sourceUnit.timeUnit.convert(1L, targetUnit.timeUnit)
}

/**
 * Converts a long value from source time unit to destination time unit.
 *
 * @param d The long value to be converted.
 * @param sourceUnit The current time unit of the value.
 * @param targetUnit The desired time unit of the value.
 * @return The converted long value.
 */
internal fun convertLong(d: Long, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Long {
    // Truncates toward zero, e.g. 1999 ms gives 1 s.
    return targetUnit.timeUnit.convert(d, sourceUnit.timeUnit)
}

/**
 * Converts a long value from source time unit to destination time unit.
 *
 * @param d The long value to be converted.
 * @param sourceUnit The current time unit of the value.
 * @param targetUnit The desired time unit of the value.
 * @return The converted long value.
 */
internal fun convertLongToUnit(d: Long, sourceUnit: TimeUnit2, targetUnit: TimeUnit2): Long {
    return targetUnit.timeUnit.convert(d, sourceUnit.timeUnit)
}
