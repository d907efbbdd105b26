/*
 * Sends a chat join request for one room over a connected transport and hands the outcome to a
 * FlowCollector of ResponseResult. Each attempt registers a deferred with RequestMapper, sends the
 * request as JSON and waits up to 5000 ms for it. A send failure, timeout or exception removes
 * that deferred and retries after a RetryBackoff delay. A ChatJoinRoomResponse becomes
 * ResponseSuccess, and any other response is passed through checkResponseError.
 */
package app.signaling

import app.util2.RetryBackoff
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class ChatJoinRoomFlow(
    private val roomId: String,
    private val client: SignalingController
)
{
    suspend fun startJoinRoom(collector: FlowCollector<ResponseResult>, transport: ITransport)
    {
        val activeTransport = transport
        // A transport that is not connected emits nothing to the collector.
        if (activeTransport !is IConnectedTransport) return
        val request: ChatJoinRoomRequest = SignalingMessageFactory.createChatJoinRoomRequest(roomId)
        val backoff = RetryBackoff()
        // The same request is sent again after a backoff until a response arrives.
        __Send_request__@ while (true)
        {
            val requestResult: (ResponseResult) = try
            {
                val deferred = RequestMapper.registerDeferred(request)
                
                val adapter = client.signalingAdapter
                val requestJson: (String) = adapter.toJson(request)
                
                if (!client.sendText(requestJson))
                {
                    throw TransportException("Send message failed")
                }
                
                // A timeout yields null rather than an exception, so the null check below makes it
                // retryable.
                val response = withTimeoutOrNull(5000L)
                {
                    deferred.await()
                }
                if (response == null)
                {
                    throw TransportException("Did not get ${request.typ.name} response in time")
                }
                if (response is ChatJoinRoomResponse)
                {
                    ResponseSuccess(response)
                }
                else
                {
                    client.checkResponseError(response)
                }
            }
            catch (failure: Exception)
            {
                SignalingController.logger.warn(RequestFailureMessage(failure))
                RequestMapper.deferredById.remove(request.id)
                // Cancellation propagates after the deferred is cleared instead of being retried.
                if (failure is CancellationException) throw failure
                backoff.awaitBackoff()
                continue@__Send_request__
            }
            // Exactly one result is emitted, from the first attempt that does not throw.
            collector.emit(requestResult)
            return
        }
    }
}
