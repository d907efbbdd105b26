package net.quaritor.sabhalib.data.chat

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Room state that has an id, a name and a mutable state flow.
 */
interface OngoingRoom : ChatRoomState {

    val roomId: String

    val roomName: String

    val stateFlow: MutableStateFlow<Set<String>>

}
