package net.quaritor.sabhalib.data.chat

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Copies of this data class share the same participants flow instance (stateFlow).
 */
data class ActiveChatRoom(
    override val roomId: String,
    override val stateFlow: MutableStateFlow<Set<String>>,
    override val roomName: String,
    val roomType: RoomType,
) : OngoingRoom
