package net.quaritor.sabhalib.data.chat

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Copies of this data class share the same participants flow instance.
 */
data class ActiveChatRoom(
    override val roomId: String,
    override val participants: MutableStateFlow<String?>,
    override val localUserId: String,
    val roomType: RoomType,
) : OngoingRoom
