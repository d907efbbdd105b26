package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

/**
 * Flow implementation that tracks the room ID of the active chat room.
 *
 * This flow maps [ActiveChatRoom] instances to their string IDs, emitting only the room ID.
 *
 * When a new room is emitted:
 * - If room is null, emits null
 * - If room exists, emits ActiveChatRoom.roomId
 *
 * @property upstream The flow of ActiveChatRoom? models from which room IDs are
 * extracted.
 *
 * @see ActiveChatRoom The domain model being mapped.
 * @see RoomIdCollector The collector that performs the mapping logic.
 */
internal class RoomIdFlow(private val upstream: Flow<ActiveChatRoom?>) : Flow<String?> {

    /**
     * Collects from the upstream room flow, mapping each room model to its ID.
     *
     * @param collector The downstream collector to receive the mapped room ID.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each call wraps the caller in a new RoomIdCollector and collects upstream again, so
        // separate collectors share no state.
        upstream.collect(RoomIdCollector(collector))
    }
}
