/*
 * Immutable value that carries one room id through the HasRoomId interface.
 */
package net.quaritor.sabhalib.chat.data

internal data class PendingChatRoomJoin(override val roomId: String) : HasRoomId
