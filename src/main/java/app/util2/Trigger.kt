package app.util2

/**
 * A value with no content: emitted where only the fact of an event counts.
 */
object Trigger
