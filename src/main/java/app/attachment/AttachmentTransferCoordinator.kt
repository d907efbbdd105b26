package app.attachment

import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlin.jvm.internal.Ref
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.InactiveChatRoom
import net.quaritor.sabhalib.data.chat.RecoveringChatRoom
import net.quaritor.sabhalib.data.chat.roomIdOf
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

class AttachmentTransferCoordinator {

    class RoomStateCollector(
        private val ref: Ref.ObjectRef<Any?>,
        private val coordinator: AttachmentTransferCoordinator
    ) : FlowCollector<ChatRoomState> {

        override suspend fun emit(value: ChatRoomState) {
            // Stops the running session when leaving a room, starts one when a room becomes active
            val prev = ref.element
            // Only the first matching branch runs, so a move from one active room straight to
            // another stops the old session without starting the new one.
            when {
                prev is RecoveringChatRoom && value is InactiveChatRoom -> {
                    coordinator.stopRoomSession()
                }
                prev is ActiveChatRoom -> {
                    coordinator.stopRoomSession()
                }
                value is ActiveChatRoom -> {
                    coordinator.startRoomSession(value)
                }
            }
            // Written only after the branch returns; startRoomSession suspends until its jobs
            // finish, so until then prev still holds the earlier state.
            ref.element = value
        }
    }

    // Runs the per-room jobs side by side until all of them finish
    private suspend fun startRoomSession(room: ActiveChatRoom) {
        // coroutineScope returns only after all five jobs complete, and a failure in one cancels
        // the others.
        coroutineScope {
            launch { processUploadQueue(room.roomId) }
            launch { processRoomTransfers(room.roomId) }
            launch { collectFileProgress() }
            launch { collectChatMessages(room.roomId, room.roomName) }
            launch { watchMessageFlow(room.roomId, room.roomName) }
        }
    }

    class MessageBodyFilter(
        private val roomId: String,
        private val coordinator: AttachmentTransferCoordinator,
        private val attachRoomId: String
    ) : FlowCollector<List<ChatMessageBody>> {

        override suspend fun emit(value: List<ChatMessageBody>) {
            // Bodies from other rooms are dropped; the rest are attached one at a time, in list
            // order, under attachRoomId.
            value.filter { it.roomId == roomId }
                .forEach { coordinator.attachIncomingFile(it, attachRoomId) }
        }
    }

    class AttachmentFilterCollector(
        private val collector: FlowCollector<ChatMessageBody>,
        private val roomId: String
    ) : FlowCollector<ChatMessageBody> {

        override suspend fun emit(value: ChatMessageBody) {
            // Both the room and the attachment payload type must match; anything else is dropped
            // without emitting.
            if (value.roomId == roomId && value.payloadType == ChatPayloadType.ATTACHMENT) {
                collector.emit(value)
            }
        }
    }

    class AttachmentFilterFlow(
        private val flow: Flow<ChatMessageBody>,
        private val roomId: String
    ) : Flow<ChatMessageBody> {

        override suspend fun collect(collector: FlowCollector<ChatMessageBody>) {
            flow.collect(AttachmentFilterCollector(collector, roomId))
        }
    }

    private suspend fun activeRoomFlowSwitch(
        collector: FlowCollector<Any?>,
        room: ActiveChatRoom?,
        roomId: String
    ) {
        // Only the target room is observed; any other room yields an empty list
        val me = this
        val roomIdOfResult = room?.let { roomIdOf(it) }
        // A null room also gives null here, which never equals roomId, so it yields the empty
        // list.
        val flowToEmit = if (roomIdOfResult != roomId) flowOf(emptyList())
        else me.getRepo().observe(room)
        collector.emitAll(flowToEmit)
    }

    private suspend fun selectFirstFlow(flows: Array<Flow<Any?>>): Any? {
        // Returns the first value of whichever flow emits first and cancels the rest
        return coroutineScope {
            // first() throws if a flow completes without emitting, which fails the whole scope.
            val deferred = flows.map { f -> async { f.first() } }
            select {
                deferred.forEach { d ->
                    d.onAwait { result ->
                        coroutineContext.cancelChildren()
                        result
                    }
                }
            }
        }
    }

    /**
     * True for any transport that is not an IConnectedTransport.
     */
    private suspend fun invokeTyped(transport: ITransport): Boolean = transport !is IConnectedTransport

    class KeyComparator : Comparator<CommMessage> {
        override fun compare(first: CommMessage, second: CommMessage): Int =
            compareValues(first.sortKey(), second.sortKey())
    }
}
