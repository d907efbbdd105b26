package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

/**
 * Flow transformation that maps an [ActiveChatRoom]? to its room ID and forwards the
 * result downstream. This is an internal helper used by [RoomIdFlow].
 *
 * When a new room is emitted:
 * - If room is null, emits null downstream
 * - If room exists, emits [ActiveChatRoom.roomId] downstream
 *
 * @property downstream The downstream flow collector to forward transformed values to.
 *
 * @see RoomIdFlow The flow that uses this collector.
 * @see ActiveChatRoom The domain model being mapped.
 */
internal class RoomIdCollector(private val downstream: FlowCollector<String?>) :
    FlowCollector<ActiveChatRoom?> {

    /**
     * Maps the emitted [ActiveChatRoom]? to its room ID and forwards it downstream.
     *
     * @param value The emitted room, or null.
     */
    override suspend fun emit(value: ActiveChatRoom?) {
        // A null room is forwarded as null rather than skipped, so downstream can see when the
        // active room is cleared.
        downstream.emit(value?.roomId)
    }
}
