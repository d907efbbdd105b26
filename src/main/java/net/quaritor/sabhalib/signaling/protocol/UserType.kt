package net.quaritor.sabhalib.signaling.protocol

/**
 * Whether a participant is a person or a device, written on the wire as its ordinal.
 */
enum class UserType {
    USER,
    DEVICE,
}
