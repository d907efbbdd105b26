/*
 * Routes each chat message body into the adapter's outgoing or incoming message streams. Text
 * bodies count only when they belong to the currently active room, and event bodies go through the
 * adapter's eventMapper whatever room is active.
 */
package net.quaritor.sabhalib.view.chat

import app.chat.items.IncomingTextItem
import app.chat.items.OutgoingTextItem
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType

internal class MessageBodyCollector(private val chatAdapter: ChatAdapterImpl) : FlowCollector<ChatMessageBody> {
    override suspend fun emit(value: ChatMessageBody) {
        val room = chatAdapter._roomsFlow.value
        if (value.payloadType == ChatPayloadType.TEXT && room != null && value.roomId == room.roomId) {
            val userViewModel = chatAdapter.userManager.getUser(value.src)
            // A sender equal to the room name counts as outgoing, so a body from "x" in a room
            // named "x" goes to the outgoing stream.
            when (value.src == room.roomName) {
                true -> chatAdapter._outgoingTextMessages.emit(OutgoingTextItem(value, userViewModel.name))
                false -> chatAdapter._incomingMessages.emit(IncomingTextItem(value, userViewModel.name, room.roomName))
            }
        } else if (value.payloadType == ChatPayloadType.EVENT && value.eventType != null) {
            // With no active room the room type passed is null, and a null result emits nothing.
            val resolvedMessage = chatAdapter.eventMapper.buildMessage(value, room?.roomType)
            if (resolvedMessage != null) chatAdapter._incomingMessages.emit(resolvedMessage)
        }
    }
}
