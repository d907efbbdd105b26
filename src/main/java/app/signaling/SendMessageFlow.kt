/*
 * Builds one chat message request from the payload and emits exactly one ApiResult to the
 * collector once a response has been mapped; a transport that is not IConnectedTransport ends the
 * call without emitting. Every attempt reuses that request object, so all retries carry the same
 * message id, and each attempt waits at most 5000 ms (5 seconds) for a reply before it counts as
 * failed and waits on the shared RetryBackoff.
 */
package app.signaling

import app.util2.RetryBackoff
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

class SendMessageFlow(
    private val payload: SendMessageRequestPayload,
    private val signaling: SignalingController,
) {
    suspend fun createFlow(collector: FlowCollector<Any?>, transport: ITransport) {
        if (transport !is IConnectedTransport) return
        val message = SignalingMessageFactory.createChatMessageRequest(payload)
        val backoff = RetryBackoff()
        // Resend after a backoff until any response has been mapped to a result
        var result: ApiResult<ChatMessageResponse>? = null
        while (result == null) {
            try {
                // Registering before sending means a reply that comes back immediately after
                // sendText still finds a deferred to complete.
                val deferred: kotlinx.coroutines.CompletableDeferred<net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage?> =
                    net.quaritor.sabhalib.data.protocol.signaling.RequestMapper.registerDeferred(message)
                val json = signaling.signalingAdapter.toJson(message)
                if (!signaling.sendText(json)) {
                    throw net.quaritor.sabhalib.data.protocol.signaling.TransportException("Send message failed")
                }
                val response: net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage? =
                    withTimeoutOrNull(5000L) {
                        deferred.await()
                    }
                if (response == null) {
                    throw net.quaritor.sabhalib.data.protocol.signaling.TransportException(
                        "Did not get ${message.typ.name} response in time",
                    )
                }
                // A ChatMessageResponse becomes ResponseSuccess; any other response type is handed
                // to checkResponseError to produce the result.
                result = when (response) {
                    is ChatMessageResponse -> ResponseSuccess(response)
                    else -> signaling.checkResponseError(response)
                }
            } catch (ex: Exception) {
                SignalingController.logger.warn(RequestFailureMessage(ex))
                val deferredById = net.quaritor.sabhalib.data.protocol.signaling.RequestMapper.deferredById
                // Clears this message id's entry so the next attempt, which registers the same
                // message again, starts without the failed attempt's deferred.
                deferredById.remove(message.id)
                // A timeout inside withTimeoutOrNull yields null rather than throwing, so this
                // exception comes from cancellation of the caller and must end the loop instead of
                // triggering a retry.
                if (ex is kotlinx.coroutines.CancellationException) throw ex
                backoff.awaitBackoff()
            }
        }
        collector.emit(result)
    }
}
