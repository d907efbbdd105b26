/*
 * A chat event that carries only the identifier of a room.
 */
package net.quaritor.sabhalib.chat.data

data class ChatInviteEvent(val roomId: String) : ChatEvent()
