/*
 * Keeps shared mutable maps of signaling messages keyed by ExpiringKey, and a map from request id
 * to the CompletableDeferred that will receive the response to that request. registerDeferred
 * stores a new deferred before the caller awaits it. removeExpiredEntries sweeps the four keyed
 * maps using each key's isExpired flag.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import kotlinx.coroutines.CompletableDeferred
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

object RequestMapper {
    val pendingRequests = mutableMapOf<ExpiringKey<*>, SignalingMessage>()
    val pendingResponses = mutableMapOf<ExpiringKey<*>, SignalingMessage>()
    val pendingTracks = mutableMapOf<ExpiringKey<*>, SignalingMessage>()
    val pendingStreams = mutableMapOf<ExpiringKey<*>, SignalingMessage>()
    val deferredById: MutableMap<Int, CompletableDeferred<ResponseSignalingMessage?>> = mutableMapOf()

    private fun isPendingRequestExpired(requestKey: ExpiringKey<*>): Boolean {
        return requestKey.isExpired
    }

    private fun isResponseExpired(requestKey: ExpiringKey<*>): Boolean {
        return requestKey.isExpired
    }

    private fun isTrackExpired(requestKey: ExpiringKey<*>): Boolean {
        return requestKey.isExpired
    }


    private fun isStreamExpired(requestKey: ExpiringKey<*>): Boolean {
        return requestKey.isExpired
    }

    /**
     * A second request with the same id replaces the earlier deferred, and removeExpiredEntries
     * never removes entries from deferredById.
     */
    fun registerDeferred(request: SignalingMessage): CompletableDeferred<ResponseSignalingMessage?> {
        return CompletableDeferred<ResponseSignalingMessage?>().also { deferred ->
            deferredById[request.id] = deferred
        }
    }

    /** Drops every pending entry whose key has expired. */
    fun removeExpiredEntries() {
        // Removing through the keys view also drops each mapped message, and isExpired is read
        // again for every key at sweep time.
        pendingRequests.keys.removeIf { isPendingRequestExpired(it) }
        pendingResponses.keys.removeIf { isResponseExpired(it) }
        pendingTracks.keys.removeIf { isTrackExpired(it) }
        pendingStreams.keys.removeIf { isStreamExpired(it) }
    }
}
