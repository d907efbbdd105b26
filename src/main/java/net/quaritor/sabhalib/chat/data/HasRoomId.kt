/*
 * Marks a ChatRoomState that also exposes its room's identifier.
 */
package net.quaritor.sabhalib.chat.data

interface HasRoomId : ChatRoomState {
    val roomId: String
}
