/*
 * Limits an Int to min..max: clamp(12, 0, 10) gives 10.
 */
package app.progression

/**
 * coerceIn throws IllegalArgumentException if min exceeds max.
 */
fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
