package net.quaritor.sabhalib.data.chat

/**
 * Retrieves the room ID from this [ChatRoomState].
 *
 * If the state is [OngoingRoom], returns the [OngoingRoom.roomId]; otherwise, returns `null`.
 *
 * @receiver The state to extract the room ID from.
 * @return The room ID or `null` if the state is not [OngoingRoom].
 */
fun ChatRoomState.roomIdOf(): String? = (this as? OngoingRoom)?.roomId
