package net.quaritor.sabhalib.data.chat

/**
 * Retrieves the room ID from the given [ChatRoomState].
 *
 * If the state is [OngoingRoom], returns the [OngoingRoom.roomId]; otherwise, returns `null`.
 *
 * @param state The state to extract the room ID from.
 * @return The room ID or `null` if the state is not [OngoingRoom].
 */
fun roomIdOf(state: ChatRoomState): String? = (state as? OngoingRoom)?.roomId

/**
 * The room id of this state, as [roomIdOf] gives it.
 */
val ChatRoomState.roomId: String?
    get() = roomIdOf(this)
