/*
 * Holds the single room identifier sent when joining a room.
 */
package net.quaritor.sabhalib.chat.data

data class JoinRoomRequestPayload(
    val roomId: String,
)
