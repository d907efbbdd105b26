/*
 * Sends one chat-room messages request through the signaling controller and emits exactly one
 * result to the collector once any reply arrives. The request is built once, so every retry reuses
 * the same message id. Each attempt registers a deferred in RequestMapper, sends the JSON text and
 * waits up to five seconds. Send failures, timeouts and other exceptions are logged, the deferred
 * is dropped and the attempt repeats after a backoff, with no limit on attempts.
 */
package app.signaling

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import app.util2.RetryBackoff
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class GetMessagesFlow(
    private val payload: GetMessagesRequestPayload,
    private val target: SignalingController,
) {
    suspend fun collectWith(
        collector: FlowCollector<ResponseResult>,
        transport: ITransport?
    ) {
        // Without a connected transport nothing is emitted, so the collector sees an empty flow
        // rather than an error.
        if (transport !is IConnectedTransport) return

        val requestMessage = SignalingMessageFactory.createChatRoomMessagesRequest(payload)
        val backoff = RetryBackoff()

        var result: ResponseResult
        while (true) {
            try {
                val deferred = RequestMapper.registerDeferred(requestMessage)
                val text = target.signalingAdapter.toJson(requestMessage)
                if(!target.sendText(text)){
                    throw TransportException("Send message failed")
                }

                val response = withTimeoutOrNull(5_000L){
                        deferred.await()
                    }
                if(response == null) throw TransportException("Did not get ${requestMessage.typ.name} response in time")

                if(response is ChatRoomMessagesResponse){
                    result = ResponseSuccess(response)
                    break
                }else{
                    // Any other reply type is turned into a result by checkResponseError and
                    // emitted without a retry; only exceptions lead to another attempt.
                    result = target.checkResponseError(response)
                    break
                }
            } catch (e: Exception) {
                SignalingController.logger.warn(RequestFailureMessage(e))
                // Removing the stale deferred lets the next pass register the same id afresh. It
                // runs before the cancellation check, so a cancelled call also leaves no entry
                // behind.
                RequestMapper.deferredById.remove(requestMessage.id)
                if (e is CancellationException) {
                    throw e
                }
                backoff.awaitBackoff()
            }
        }
        collector.emit(result)
    }
}
