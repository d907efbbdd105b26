/*
 * A chat event that carries only the identifier of a room.
 */
package net.quaritor.sabhalib.data.chat

data class ChatCloseEvent(val roomId: String): ChatEvent()
