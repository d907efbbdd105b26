package net.quaritor.sabhalib.signaling.protocol

/**
 * The kind of a signaling message, its `knd` header, written on the wire as its ordinal.
 */
enum class MessageKind {
    REQUEST,
    RESPONSE,
    EVENT,
}
