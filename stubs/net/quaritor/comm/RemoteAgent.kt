// Stand-in for the remote support agent, the person at the other end who answers the device user's
// support requests; that person and their console can't be had here. A RemoteAgent is a second party
// on the stand-in SignalingServer that tests and the start example drive from code; what the server
// routes to this party is kept in [received].
package net.quaritor.comm

import java.util.concurrent.CopyOnWriteArrayList
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.SupportStatus

class RemoteAgent(
    private val server: SignalingServer,
    val userId: String = "agent-1",
    val userName: String = "Support agent",
) {
    /** Messages the server routed to this agent, in order. */
    val received = CopyOnWriteArrayList<SignalingMessage>()

    /** The room of the support session this agent is in, once a request is accepted. */
    @Volatile
    var roomId: String? = null
        private set

    val endpoint get() = RouteEndpoint(userId, "conn-$userId", server.serverId)

    init {
        server.onServer { server.remoteAgents[userId] = this }
    }

    internal fun deliver(message: SignalingMessage) {
        received += message
    }

    /** Takes the oldest new support request (or the one with [requestId]); returns the session's room id. */
    fun acceptSupport(requestId: Int? = null): String =
        server.onServer { server.acceptSupport(this, requestId) }.also { roomId = it }

    /** Fails a new support request (the oldest, or the one with [requestId]): it is closed unanswered. */
    fun failSupport(requestId: Int? = null) = server.onServer {
        val request = server.requests.values.firstOrNull { it.status == SupportStatus.NEW && (requestId == null || it.id == requestId) }
            ?: throw IllegalStateException("No new support request ${requestId ?: ""}")
        server.closeSupport(request)
    }

    /** Sends a chat message into the session's room. */
    fun sendMessage(text: String): ChatMessageBody = server.onServer { server.post(room(), userId, text) }

    /** Tells the others in the session's room that this agent is typing. */
    fun type() = server.onServer { server.typing(room(), userId) }

    /** Marks every message of the others in the session's room as read. */
    fun markRead() = server.onServer {
        server.ack(userId, room().messages.filter { it.src != userId }.map { it.messageId }.toSet(), ChatMessageAckStatusBody.READ)
    }

    /** Ends the support session: the request is closed and its room removed. */
    fun endSession() = server.onServer {
        val request = server.requests[room().requestId] ?: throw IllegalStateException("Room $roomId serves no request")
        server.closeSupport(request)
        roomId = null
    }

    private fun room(): SignalingServer.Room =
        roomId?.let { server.rooms[it] } ?: throw IllegalStateException("Agent $userId is in no session")
}
