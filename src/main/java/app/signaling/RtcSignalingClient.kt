package app.signaling

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import net.quaritor.sabhalib.signaling.protocol.SupportType

import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

import solsaRen.signaling.SignalingClient

import peer.call.StreamState

/**
 * Adds call state, connection state and chat events to SignalingClient, along with the fetch, send
 * and file operations.
 */
interface RtcSignalingClient : SignalingClient {
    /**
     * callState and connectionState are StateFlows, so a new collector sees the latest value at
     * once. chatEvents is a SharedFlow and gives no such guarantee.
     */
    fun callState(): StateFlow<Any>

    fun connectionState(): StateFlow<ITransport>

    /** The support requests of this user (SR_GET). */
    suspend fun fetchCurrentUser(): ResponseResult

    suspend fun fetchMessages(payload: GetMessagesRequestPayload): ResponseResult

    /** Joins the chat room [roomId]. */
    suspend fun fetchRoom(roomId: String): ResponseResult

    /** Cancels the support request [id] (SR_CANCEL). */
    suspend fun fetchSession(id: Int): ResponseResult

    /** Cancels the file transfer session [sessionId]. */
    suspend fun fetchUser(sessionId: String): ResponseResult

    suspend fun fetchUsersByIds(ids: Set<String>): ResponseResult

    suspend fun fetchFileSessions(): ResponseResult

    /** Submits a support request to queue [queueId] for the contact channel [type] (SR_SUBMIT). */
    suspend fun transferFile(queueId: Int, type: SupportType): ResponseResult

    suspend fun uploadFile(file: FileUploadRequestBody): ResponseResult

    suspend fun downloadFile(dstPath: String, messageId: String): ResponseResult

    fun chatEvents(): SharedFlow<Any>

    suspend fun leaveRoom(roomId: String)

    fun sendCallEvent(callId: String, descriptions: StreamState, transport: String?)

    fun sendCallExit(event: CallExitEvent)

    fun requestCallUsers(callId: String)

    fun joinCall(callId: String)

    fun sendChatMessage(message: SendMessageRequestPayload)

    fun sendMessageAck(payload: ChatMessageAckPayload)

    fun sendTyping(notification: TypingNotificationBody)

    fun closeConnection()
}
