/*
 * Forwards each room-removed event from a flow to CallManager2.handleRoomRemoved, suspending until
 * the handler returns.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent

class RoomRemovedEventCollector(private val callManager: CallManager2) :
    FlowCollector<RoomRemovedEvent> {
    override suspend fun emit(value: RoomRemovedEvent) {
        collectRoomRemoved(value)
    }

    private suspend fun collectRoomRemoved(event: RoomRemovedEvent) = callManager.handleRoomRemoved(event)
}
