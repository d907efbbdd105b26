package chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatCloseEvent
import net.quaritor.sabhalib.data.chat.ChatEvent
import net.quaritor.sabhalib.data.chat.ChatParticipantEvent
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.NoChatRoomRecoveredEvent
import net.quaritor.sabhalib.data.chat.roomIdOf
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatInviteEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomUsersEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomParticipantAddedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomParticipantRemovedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

internal class ChatRoomManager {

    inner class ChatEventDispatcher : FlowCollector<ChatEvent> {

        /**
         * Each event is handled before emit returns, so the next event in the flow waits until
         * this one finishes.
         */
        override suspend fun emit(value: ChatEvent) {
            handleChatEvent(value)
        }

        private suspend fun handleChatEvent(event: ChatEvent) {
            // Any ChatEvent subtype not listed here matches no branch and is ignored.
            when (event) {
                is net.quaritor.sabhalib.data.chat.ChatInviteEvent -> handleInvite(event)
                is ChatCloseEvent -> closeRoom(event)
                is NoChatRoomRecoveredEvent -> resetRecovering()
                is ChatParticipantEvent -> handleParticipant(event)
            }
        }
    }

    class ForwardingFlow<C : Any>(private val flow: Flow<C>) : Flow<C> {

        override suspend fun collect(collector: FlowCollector<C>) {
            flow.collect { value ->
                collector.emit(value)
            }
        }
    }

    private suspend fun activeRoomIfConnected(transport: ITransport, roomState: ChatRoomState?): ActiveChatRoom? {
        // A room is returned only when the transport is connected and the state is an active room.
        // Otherwise the result is null.
        return if (transport is IConnectedTransport && roomState is ActiveChatRoom) roomState else null
    }

    private suspend fun invokeWithRoom(room: ActiveChatRoom?) {
        // A null room does nothing.
        if (room != null) {
            joinRoom(room, null, Integer.MAX_VALUE, true)
        }
    }

    inner class ParticipantEventCollector : FlowCollector<ChatParticipantEvent> {

        override suspend fun emit(value: ChatParticipantEvent) {
            handleParticipant(value)
        }
    }

    inner class ParticipantAddedFlow(private val flow: Flow<RoomParticipantAddedEvent>) : Flow<ChatParticipantEvent> {

        override suspend fun collect(collector: FlowCollector<ChatParticipantEvent>) {
            flow.collect { event ->
                buildParticipant(event.body.roomId) { currentRoom ->
                    currentRoom.participants.value union event.body.userIds
                }?.let {
                    // Nothing is emitted when buildParticipant returns null.
                    collector.emit(it)
                }
            }
        }
    }

    inner class ParticipantRemovedFlow(private val flow: Flow<RoomParticipantRemovedEvent>) : Flow<ChatParticipantEvent> {

        override suspend fun collect(collector: FlowCollector<ChatParticipantEvent>) {
            flow.collect { event ->
                buildParticipant(event.body.roomId) { currentRoom ->
                    currentRoom.participants.value subtract event.body.userIds
                }?.let {
                    collector.emit(it)
                }
            }
        }
    }

    inner class ParticipantUsersFlow(private val flow: Flow<ChatRoomUsersEvent>) : Flow<ChatParticipantEvent> {

        override suspend fun collect(collector: FlowCollector<ChatParticipantEvent>) {
            flow.collect { event ->
                buildParticipant(event.body.roomId) {
                    // The users event replaces the whole participant set with the received ids
                    // instead of merging with it.
                    event.body.userIds
                }?.let {
                    collector.emit(it)
                }
            }
        }
    }

    class ChatRoomRemovedFlow(private val flow: Flow<RoomRemovedEvent>) : Flow<ChatCloseEvent> {

        override suspend fun collect(collector: FlowCollector<ChatCloseEvent>) {
            flow.collect {
                // Only the room id is carried into the close event.
                collector.emit(ChatCloseEvent(it.body.roomId))
            }
        }
    }

    // Skips invites to the room that is already the current one.
    inner class ChatInviteFlow(private val flow: Flow<ChatInviteEvent>) : Flow<net.quaritor.sabhalib.data.chat.ChatInviteEvent> {

        override suspend fun collect(collector: FlowCollector<net.quaritor.sabhalib.data.chat.ChatInviteEvent>) {
            flow.collect {
                val roomId = it.body.roomId
                // The current room is read from connectionState as each invite arrives, not when
                // the flow is built.
                if (roomIdOf(connectionState.value) != roomId) {
                    collector.emit(net.quaritor.sabhalib.data.chat.ChatInviteEvent(roomId))
                }
            }
        }
    }
}
