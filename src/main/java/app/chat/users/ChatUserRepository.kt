/*
 * Resolves user ids to chat user view models by fetching unknown ids from the signaling client and
 * keeping them in an in-memory cache guarded by a mutex. getUsers first computes the missing ids
 * under the lock, fetches them outside it, then reads every requested id back under the lock. A
 * placeholder with a localized name stands in for any user that is still absent. The current user
 * id comes from the connection state flow: only connected transports are kept, and the first
 * non-null local user id is taken.
 */
package app.chat.users

import android.content.Context
import net.quaritor.sabhalib.signaling.protocol.UserType
import app.signaling.RtcSignalingClient
import app.signaling.responseOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

class ChatUserRepository(
    private val signalingClient: RtcSignalingClient,
    private val context: Context
) : UserManager {

    private val userCache = mutableMapOf<String, ChatUserViewModel>()
    private val mutex = Mutex()

    override suspend fun getUsers(ids: Set<String>): List<ChatUserViewModel> {
        // The lock is not held across the fetch, so concurrent callers missing the same ids can
        // each fetch them; the later putAll overwrites the earlier entries.
        val missing = mutex.withLock { ids.subtract(userCache.keys) }

        if (missing.isNotEmpty()) {
            fetchAndCache(missing)
        }

        return collectUsers(ids)
    }

    override suspend fun getUser(id: String): ChatUserViewModel {
        return getUsers(setOf(id)).firstOrNull() ?: createPlaceholderUser(id)
    }

    override suspend fun fetchCurrentUser(): String {
        // Suspends until the connection state yields a connected transport whose local endpoint
        // has a non-null user id; the id is not cached, so each call collects the flow anew.
        return signalingClient.connectionState()
            .let(::ConnectedTransportFlow)
            .let(::TransportIdFlow)
            .filterNotNull()
            .first()
    }

    override suspend fun clearCurrentUser() {
        // Empties the whole user cache, not only the current user, so later lookups fetch again.
        mutex.withLock { userCache.clear() }
    }

    private fun createPlaceholderUser(id: String): ChatUserViewModel {
        return ChatUserViewModel(
            id,
            context.getString(StringIds.unknownUser),
            UserType.USER
        )
    }

    private suspend fun fetchAndCache(ids: Set<String>) {
        // A failed request or a response of another type returns without caching. Example: for ids
        // {a, b} where the server returns only a, b gets a placeholder and, staying uncached, is
        // requested again on the next call.
        val response = signalingClient.fetchUsersByIds(ids).responseOrNull() as? UserGetByIdsResponse ?: return
        // Entries are keyed by the mapped id, so if the body repeats a user id, the last entry
        // wins.
        val chatUsers = response.body.users.associate { user ->
            user.toChatUserData().let { it.id to it }
        }

        mutex.withLock { userCache.putAll(chatUsers) }
    }

    private suspend fun collectUsers(ids: Set<String>): List<ChatUserViewModel> {
        return mutex.withLock {
            ids.map { userId ->
                userCache[userId] ?: createPlaceholderUser(userId)
            }
        }
    }

    /**
     * Maps a [CommonUserEntryBody] to [ChatUserViewModel].
     */
    private fun CommonUserEntryBody.toChatUserData(): ChatUserViewModel {
        return ChatUserViewModel(
            userId,
            userName,
            type,
            familyId,
        )
    }

    /**
     * Passes on only upstream values that are IConnectedTransport and silently drops every other
     * state value without ending the flow.
     */
    private class ConnectedTransportFlow(
        private val upstream: Flow<*>
    ) : Flow<IConnectedTransport> {
        override suspend fun collect(collector: FlowCollector<IConnectedTransport>) {
            upstream.collect(ConnectedTransportCollector(collector))
        }

        private class ConnectedTransportCollector(
            private val collector: FlowCollector<IConnectedTransport>
        ) : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                if (value is IConnectedTransport) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Maps each connected transport to its local endpoint's user id; null ids pass through and are
     * removed downstream by filterNotNull.
     */
    private class TransportIdFlow(
        private val upstream: Flow<IConnectedTransport>
    ) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            upstream.collect(TransportIdCollector(collector))
        }

        private class TransportIdCollector(
            private val collector: FlowCollector<String?>
        ) : FlowCollector<IConnectedTransport> {
            override suspend fun emit(value: IConnectedTransport) {
                collector.emit(value.connectionConfig.localEndPoint.userId)
            }
        }
    }
}
