package net.quaritor.sabhalib.data.protocol

/**
 * The kind of a protocol message's payload. [value] is its lower-case wire name, written where the
 * type is qualified with `@MessageTypeEnum`; elsewhere the wire value is the ordinal.
 */
enum class MessageType(val value: String) {
    REQUEST("request"),
    RESPONSE("response"),
    EVENT("event"),
}
