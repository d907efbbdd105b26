package net.quaritor.sabhalib.data.chat;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Room state that has an id, a name and a mutable state flow.
 */
public interface OngoingRoom extends ChatRoomState {

    String getRoomId();

    String getRoomName();

    MutableStateFlow getStateFlow();

}
