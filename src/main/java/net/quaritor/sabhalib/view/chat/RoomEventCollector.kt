/*
 * Turns chat bodies of the event payload type into message items for the adapter's current room,
 * and pushes them into the adapter's incoming-event stream.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType

internal class RoomEventCollector(private val adapter: ChatAdapterImpl) : FlowCollector<ChatMessageBody> {

    override suspend fun emit(value: ChatMessageBody) {
        // The room is read once per body, so the check and the room type below use the same value.
        val room = adapter._roomsFlow.value
        // Bodies of other payload types, or for a different room, are dropped.
        if (value.payloadType != ChatPayloadType.EVENT || value.roomId != room?.roomId) {
            return
        }
        val roomType = room.roomType
        val item = adapter.eventMapper.buildMessage(value, roomType)
        // When the mapper returns null, the body is skipped.
        if (item != null) {
            adapter._incomingEvents.emit(item)
        }
    }
}
