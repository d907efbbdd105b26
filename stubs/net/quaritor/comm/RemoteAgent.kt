// Stand-in for the remote support agent, the person at the other end who answers the device user's
// support requests; that person and their console can't be had here. A RemoteAgent is a second party
// on the stand-in SignalingServer that tests and the start example drive from code; what the server
// routes to this party is kept in [received].
package net.quaritor.comm

import java.util.concurrent.CopyOnWriteArrayList
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

class RemoteAgent(
    private val server: SignalingServer,
    val userId: String = "agent-1",
    val userName: String = "Support agent",
) {
    /** Messages the server routed to this agent, in order. */
    val received = CopyOnWriteArrayList<SignalingMessage>()

    init {
        server.onServer { server.remoteAgents[userId] = this }
    }

    internal fun deliver(message: SignalingMessage) {
        received += message
    }
}
