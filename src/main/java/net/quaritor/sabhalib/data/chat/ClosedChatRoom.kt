package net.quaritor.sabhalib.data.chat

/**
 * Represents a closed, inactive chat room.
 *
 * @property roomId The identifier of the inactive chat room.
 * @property closedByUser Indicates whether the room was closed by the user.
 * Defaults to `false`.
 */
public data class ClosedChatRoom(
  val roomId: String,
  val closedByUser: Boolean = false,
) : InactiveChatRoom
