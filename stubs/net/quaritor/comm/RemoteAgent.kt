// Stand-in for the remote support agent, the person at the other end who answers the device user's
// support requests; that person and their console can't be had here. A RemoteAgent is a second party
// on the stand-in SignalingServer that tests and the start example drive from code; what the server
// routes to this party is kept in [received].
package net.quaritor.comm

import java.util.concurrent.CopyOnWriteArrayList
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequestBody
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponseBody
import net.quaritor.sabhalib.data.protocol.messages.MediaIceCandidatesEvent
import net.quaritor.sabhalib.data.protocol.messages.MediaIceCandidatesEventBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.signaling.protocol.CallMode
import net.quaritor.sabhalib.signaling.protocol.CallStatus
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoFrame
import org.webrtc.VideoTrack

class RemoteAgent(
    private val server: SignalingServer,
    val userId: String = "agent-1",
    val userName: String = "Support agent",
) {
    /** Messages the server routed to this agent, in order. */
    val received = CopyOnWriteArrayList<SignalingMessage>()

    /** Called on the server's thread with each message routed to this agent; it may drive the agent. */
    @Volatile
    var onReceived: ((SignalingMessage) -> Unit)? = null

    /** The room of the support session this agent is in, once a request is accepted. */
    @Volatile
    var roomId: String? = null
        private set

    val endpoint get() = RouteEndpoint(userId, "conn-$userId", server.serverId)

    /** Whether the agent's console answers the user's media offers; see [answerMedia]. */
    @Volatile
    private var answersMedia = false

    /** The last frame of the user's video that the console received, if any. */
    @Volatile
    var userVideo: VideoFrame? = null
        private set

    /** The console's media connection and the call it serves, made by the first offer it answers. */
    private var media: Pair<String, PeerConnection>? = null

    init {
        server.onServer { server.remoteAgents[userId] = this }
    }

    internal fun deliver(message: SignalingMessage) {
        received += message
        // The agent's console confirms each message of the others as received.
        val chat = (message as? ChatMessageEvent)?.body?.chatMessage
        if (chat != null && chat.src != userId) server.ack(userId, setOf(chat.messageId), ChatMessageAckStatusBody.RECEIVED)
        if (answersMedia) when (message) {
            is MediaDescriptionRequest -> answer(message)
            is MediaIceCandidatesEvent -> message.body.iceCandidates.filterNotNull().forEach { media?.second?.addIceCandidate(it) }
            else -> Unit
        }
        onReceived?.invoke(message)
    }

    /** From now on the agent's console answers the user's media offers in its call (the one already here too). */
    fun answerMedia() = server.onServer {
        answersMedia = true
        received.filterIsInstance<MediaDescriptionRequest>().lastOrNull()?.let { answer(it) }
    }

    // The console's own peer connection takes the offer and sends its answer and candidates.
    private fun answer(offer: MediaDescriptionRequest) {
        val callId = offer.body.callId
        val connection = media?.takeIf { it.first == callId }?.second ?: newConnection().also {
            media?.second?.dispose()
            media = callId to it
        }
        val sdp = object : SdpObserver {
            // The answer goes out before the candidates that setting it gathers.
            override fun onCreateSuccess(description: SessionDescription) =
                sendMediaDescription(description).also { connection.setLocalDescription(this, description) }
            override fun onSetSuccess() = Unit
            override fun onCreateFailure(error: String) = throw IllegalStateException(error)
            override fun onSetFailure(error: String) = throw IllegalStateException(error)
        }
        connection.setRemoteDescription(sdp, offer.body.mediaDescription)
        connection.createAnswer(sdp, MediaConstraints())
        received.filterIsInstance<MediaIceCandidatesEvent>().filter { it.body.callId == callId }
            .forEach { event -> event.body.iceCandidates.filterNotNull().forEach { connection.addIceCandidate(it) } }
    }

    private fun newConnection(): PeerConnection {
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(null).createInitializationOptions())
        return PeerConnectionFactory.builder().createPeerConnectionFactory()
            .createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), object : PeerConnection.Observer {
                override fun onIceCandidate(candidate: IceCandidate) = sendIceCandidate(candidate)
                override fun onTrack(transceiver: RtpTransceiver) {
                    (transceiver.receiver.track() as? VideoTrack)?.addSink { userVideo = it }
                }
                override fun onSignalingChange(newState: PeerConnection.SignalingState) = Unit
                override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = Unit
                override fun onIceConnectionReceivingChange(receiving: Boolean) = Unit
                override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) = Unit
                override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) = Unit
                override fun onAddStream(stream: MediaStream) = Unit
                override fun onRemoveStream(stream: MediaStream) = Unit
                override fun onDataChannel(dataChannel: DataChannel) = Unit
                override fun onRenegotiationNeeded() = Unit
            })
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

    /** Sends a file into the session's room as an attachment message. */
    fun sendFile(name: String, bytes: ByteArray): ChatMessageBody = server.onServer { server.postFile(room(), userId, name, bytes) }

    /** Invites the device user of the session to an audio or video call; returns the call id. */
    fun inviteToCall(mode: CallMode = CallMode.VIDEO_CALL_MODE): String = server.onServer { server.invite(userId, room(), mode).id }

    /** Ends this agent's call that is still ringing or running: cancelled or left, it ends for both. */
    fun endCall() = server.onServer { server.hangUp(userId, call()) }

    /** Sends this agent's media description in the call: an offer, or the answer to the user's offer. */
    fun sendMediaDescription(sdp: SessionDescription) = server.onServer {
        val call = call()
        val user = server.endpointOf((call.parties - userId).first())
        val message: SignalingMessage = if (sdp.type == SessionDescription.Type.ANSWER) {
            val offer = received.filterIsInstance<MediaDescriptionRequest>().last { it.body.callId == call.id }
            MediaDescriptionResponse(offer.id, MediaDescriptionResponseBody(call.id, sdp), 200, MessageType.CALL_MEDIA_DESCRIPTION, MessageKind.RESPONSE, endpoint, user)
        } else {
            MediaDescriptionRequest(server.nextId(), MediaDescriptionRequestBody(call.id, sdp), MessageType.CALL_MEDIA_DESCRIPTION, MessageKind.REQUEST, endpoint, user)
        }
        server.deliver(user?.userId ?: return@onServer, message)
    }

    /** Sends one of this agent's ICE candidates to the other party of the call. */
    fun sendIceCandidate(candidate: IceCandidate) = server.onServer {
        val call = call()
        val user = server.endpointOf((call.parties - userId).first())
        val body = MediaIceCandidatesEventBody(call.id, listOf(candidate))
        server.deliver(user?.userId ?: return@onServer, MediaIceCandidatesEvent(server.nextId(), body, MessageType.CALL_MEDIA_ICE_CANDIDATES, MessageKind.EVENT, endpoint, user))
    }

    private fun call(): SignalingServer.Call =
        server.calls.values.lastOrNull { userId in it.parties && it.status != CallStatus.ENDED } ?: throw IllegalStateException("Agent $userId is in no call")

    private fun room(): SignalingServer.Room =
        roomId?.let { server.rooms[it] } ?: throw IllegalStateException("Agent $userId is in no session")
}
