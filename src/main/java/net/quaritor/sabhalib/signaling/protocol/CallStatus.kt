package net.quaritor.sabhalib.signaling.protocol

/**
 * The state of a call as the server reports it, written on the wire as its ordinal.
 */
enum class CallStatus {
    RINGING,
    ACTIVE,
    ENDED,
}
