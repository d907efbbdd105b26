package net.quaritor.sabhalib.data.chat

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A room join still in progress; stateFlow carries its join state as a mutable flow.
 */
internal data class PendingChatRoomJoin(
    override val roomId: String,
    override val stateFlow: MutableStateFlow<ChatRoomJoinState>,
    override val roomName: String
) : OngoingRoom
