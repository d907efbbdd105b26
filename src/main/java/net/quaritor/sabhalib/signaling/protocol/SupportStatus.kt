package net.quaritor.sabhalib.signaling.protocol

/**
 * The state of a support request on the server, written on the wire as its ordinal.
 */
enum class SupportStatus {
    NEW,
    IN_PROGRESS,
    CLOSED,
}
