package net.quaritor.sabhalib.data

import kotlinx.coroutines.CompletableDeferred
import net.quaritor.sabhalib.data.call.CallId
import net.quaritor.sabhalib.data.call.IceServer
import net.quaritor.sabhalib.data.call.Millis
import net.quaritor.sabhalib.data.call.RoomId
import net.quaritor.sabhalib.data.call.UserId
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

/**
 * Context of a call.
 *
 * @property roomId The identifier of the room in which the call takes place.
 * @property callId The identifier of the call.
 * @property inviter The route endpoint that sent the invite.
 * @property iceServers The ICE servers used for NAT traversal.
 * @property localUserId The local user ID initiating the call context.
 *
 */
class CallContext(
    val roomId: RoomId,
    val callId: CallId,
    val inviter: RouteEndpoint,
    val iceServers: List<IceServer>,
    val localUserId: UserId,
) {
    /**
     * Completes at most once. Later completions are ignored, so the first positive time wins and
     * every awaiter sees that value.
     */
    private val establishedTimeDeferred = CompletableDeferred<Millis>()

    /**
     * Awaits the established time for the context.
     */
    suspend fun awaitEstablishedTime(): Millis = establishedTimeDeferred.await()

    /**
     * Completes the pending established time operation using the given [establishedTimeMillis].
     * Null or non-positive values are ignored.
     */
    fun completeEstablishedTime(establishedTimeMillis: Millis?) {
        // A null or non-positive time leaves the deferred pending, so awaitEstablishedTime keeps
        // suspending until a later positive value arrives.
        if (establishedTimeMillis != null && establishedTimeMillis > 0L) {
            establishedTimeDeferred.complete(establishedTimeMillis)
        }
    }
}
