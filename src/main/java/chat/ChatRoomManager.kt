/*
 * Turns the chat connection state and incoming protocol events into per-room message streams.
 * Acknowledged outgoing messages and incoming messages both go into one shared flow.
 * activeRoomMessages filters that flow to the room id of the current ActiveChatRoom and restarts
 * its filter whenever the state changes. Coroutines launched at construction keep the activity
 * tracker in step with the state and route incoming messages, and registerObserver adds a
 * collector that reports the active room id to a proxy.
 */
package chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.aidlproxy.SabhaChatServiceObserverProxy
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.OngoingRoom
import net.quaritor.sabhalib.data.chat.RecoveringChatRoom
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent

class ChatRoomManager(
    private val backgroundScope: CoroutineScope,
    val connection: StateFlow<ChatRoomState>,
    private val ackEvents: Flow<ChatMessageAckEvent>,
    private val messageEvents: Flow<ChatMessageEvent>,
    private val roomActivityTracker: RoomActivityTracker,
) {
    /**
     * With no replay or buffer, emit suspends until every current subscriber takes the value, and
     * values emitted while none are subscribed are lost.
     */
    private val mutableMessages = MutableSharedFlow<ChatMessageBody>()
    private val mutableEvents = MutableSharedFlow<ChatMessageBody>()

    /** Messages of the currently active room; switches whenever the active room changes. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val activeRoomMessages: Flow<ChatMessageBody> = connection
        .filterIsInstance<ActiveChatRoom>()
        .map { it.roomId }
        .flatMapLatest { roomId ->
            mutableMessages.filter { it.roomId == roomId }
        }

    init {
        // A room counts as active while it is ongoing or being recovered.
        backgroundScope.launch {
            connection
                .map { it is OngoingRoom || it is RecoveringChatRoom }
                .collect { active ->
                    roomActivityTracker.setRoomActive(active)
                }
        }

        backgroundScope.launch {
            // Acknowledged messages join the same stream as incoming ones, so the active room view
            // shows both.
            ackEvents
                .map { it.body.message }
                .collect { message ->
                    mutableMessages.emit(message)
                }
        }

        // Incoming messages are dropped when no room is ongoing.
        backgroundScope.launch {
            messageEvents
                .map { it.body }
                .collect { eventBody ->
                    val room = connection.value as? OngoingRoom ?: return@collect
                    mutableMessages.emit(eventBody.message)
                    // Non-event payloads are acknowledged one at a time as a one-element list, and
                    // EVENT payloads go to the events flow instead.
                    if (eventBody.message.payloadType != ChatPayloadType.EVENT) {
                        acknowledgeUnread(listOf(eventBody.message), room.handle)
                    } else {
                        mutableEvents.emit(eventBody.message)
                    }
                    // Comparing with true treats a null shouldForward as false.
                    if (eventBody.message.shouldForward == true) {
                        forwardMessage(eventBody.message, room.handle)
                    }
                }
        }
    }

    fun registerObserver(proxy: SabhaChatServiceObserverProxy) {
        backgroundScope.launch {
            // Each call starts a collector that never ends on its own and sends the current state
            // at once. It sends null whenever the state is not an ActiveChatRoom.
            connection
                .map { state -> (state as? ActiveChatRoom)?.roomId }
                .collect { roomId ->
                    proxy.onActiveSupportRoomId(roomId)
                }
        }
    }
}
