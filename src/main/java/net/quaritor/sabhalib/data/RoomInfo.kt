/*
 * Holds a room's id, inviter, call mode, group-call flag and peer set, plus a one-shot join
 * signal: markJoined completes a deferred that awaitJoined suspends on and isJoined polls.
 */
package net.quaritor.sabhalib.data

import net.quaritor.sabhalib.data.protocol.CallType
import kotlinx.coroutines.CompletableDeferred
import net.quaritor.sabhalib.signaling.protocol.CallMode
import solsaRen.signaling.MessageEndPoint

class RoomInfo(
    val roomId: String,
    val inviter: MessageEndPoint,
    extrasCallType: CallType,
    roomPeerList: List<MessageEndPoint>,
    val callMode: CallMode
) {
    val isGroupCall = extrasCallType == CallType.GROUP_CALL

    /**
     * Converting the list to a set drops duplicate endpoints.
     */
    val roomPeers: Set<MessageEndPoint> = roomPeerList.toSet()

    val isJoined: Boolean get() = joined.isCompleted
    /**
     * A second complete call returns false and changes nothing, so repeated markJoined calls are
     * harmless.
     */
    private val joined = CompletableDeferred<Unit>()

    suspend fun awaitJoined() {
        joined.await()
    }

    fun markJoined(){
        joined.complete(Unit)
    }
}
