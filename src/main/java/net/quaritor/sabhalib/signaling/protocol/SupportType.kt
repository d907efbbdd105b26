package net.quaritor.sabhalib.signaling.protocol

/**
 * The contact channel of a support request, written on the wire as its ordinal.
 */
enum class SupportType {
    TEXT,
    AUDIO_CALL,
    VIDEO_CALL;

    companion object {
        /** The type with this ordinal, or null for one that names none (-1 for "none stored"). */
        fun fromOrdinal(ordinal: Int): SupportType? = entries.getOrNull(ordinal)
    }
}
