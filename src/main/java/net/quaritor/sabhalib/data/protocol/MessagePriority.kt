package net.quaritor.sabhalib.data.protocol

/**
 * Delivery priority of a protocol message, written on the wire as its ordinal.
 */
enum class MessagePriority {
    NORMAL,
}
