/*
 * Throws the named exception with the message; the Nothing return type lets callers use these
 * calls as expressions.
 */
package app.util

object Preconditions {
    fun throwIllegalArgument(message: String): Nothing {
        throw IllegalArgumentException(message)
    }

    fun throwIllegalState(message: String): Nothing {
        throw IllegalStateException(message)
    }
}
