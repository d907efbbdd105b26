package net.quaritor.sabhalib.data

/**
 * Provides a common contract for types that expose a logical name suitable for
 * diagnostics, logging, monitoring, and user-friendly identification.
 *
 * Implementations return the Java/Kotlin simple class name by default,
 * but may be overridden to expose people-facing or domain-specific labels.
 */
interface Nameable {
    /**
     * The human-readable name associated with this instance.
     */
    val name: String
        get() = this::class.java.simpleName
}
