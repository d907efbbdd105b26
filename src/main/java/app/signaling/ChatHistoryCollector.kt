/*
 * Each connected transport emitted into this collector triggers one chat room history request,
 * whose reply arrives through a deferred registered with RequestMapper. Send failures, 5000 ms
 * timeouts and other exceptions are retried after a RetryBackoff delay, and only a
 * ChatRoomHistoryResponse, wrapped in ResponseSuccess, is published to client.events.
 */
package app.signaling

import app.util2.RetryBackoff
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomHistoryRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomHistoryResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class ChatHistoryCollector(private val
    client: SignalingController
) : FlowCollector<IConnectedTransport>
{
    // Requests the chat room history on a connected transport and publishes the response.
    override suspend fun emit(value: IConnectedTransport)
    {
        // Built once, so every retry resends the same request id.
        val request: ChatRoomHistoryRequest = SignalingMessageFactory.createChatRoomHistoryRequest()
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
                
                // withTimeoutOrNull returns null after 5000 ms instead of throwing, so the check
                // below turns a timeout into a retried TransportException.
                val response = withTimeoutOrNull(5000L)
                {
                    deferred.await()
                }
                if (response == null)
                {
                    throw TransportException("Did not get ${request.typ.name} response in time")
                }
                if (response is ChatRoomHistoryResponse)
                {
                    ResponseSuccess(response)
                }
                else
                {
                    // Other response types go to checkResponseError; its result is kept, and
                    // anything it throws is retried by the catch.
                    client.checkResponseError(response)
                }
            }
            catch (failure: Exception)
            {
                SignalingController.logger.warn(RequestFailureMessage(failure))
                // Removes this attempt's deferred from the shared map before retrying or
                // rethrowing.
                RequestMapper.deferredById.remove(request.id)
                // Rethrown so cancellation ends the loop rather than backing off.
                if (failure is kotlinx.coroutines.CancellationException) throw failure
                backoff.awaitBackoff()
                continue@__Send_request__
            }
            if (requestResult is ResponseSuccess)
            {
                client.events.emit(requestResult.response)
            }
            return
        }
    }
}
