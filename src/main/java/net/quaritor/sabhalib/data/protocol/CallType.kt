package net.quaritor.sabhalib.data.protocol

/**
 * The kind of call a room is opened for, written on the wire as its ordinal.
 */
enum class CallType {
    GROUP_CALL,
}
