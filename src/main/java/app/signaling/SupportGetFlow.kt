/*
 * Fetches support data by sending a support-get request through the signaling controller and
 * emitting a single ResponseResult. One request message, and so one id, serves every attempt; each
 * attempt registers a deferred reply, sends the JSON and waits five seconds. Any exception,
 * including a false return from sendText or a timeout, causes logging, removal of the deferred and
 * a backoff wait before the next attempt, until a reply arrives or the coroutine is cancelled.
 */
package app.signaling

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import app.util2.RetryBackoff
import net.quaritor.sabhalib.data.protocol.messages.support.SupportGetResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class SupportGetFlow(
    private val target: SignalingController,
) {
    suspend fun collectWith(
        collector: FlowCollector<ResponseResult>,
        transport: ITransport?
    ) {
        // A missing or unconnected transport ends collection silently.
        if (transport !is IConnectedTransport) return

        val requestMessage = SignalingMessageFactory.createSupportGetRequest()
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

                // withTimeoutOrNull yields null after 5000 ms instead of throwing, so the timeout
                // is turned into a TransportException here to reach the retry path.
                if(response == null) throw TransportException("Did not get ${requestMessage.typ.name} response in time")

                if(response is SupportGetResponse){
                    result = ResponseSuccess(response)
                    break
                }else{
                    result = target.checkResponseError(response)
                    break
                }
            } catch (e: Exception) {
                SignalingController.logger.warn(RequestFailureMessage(e))
                RequestMapper.deferredById.remove(requestMessage.id)
                // Cancellation must propagate, otherwise the loop would keep retrying after the
                // caller has gone away.
                if (e is CancellationException) {
                    throw e
                }
                backoff.awaitBackoff()
            }
        }
        collector.emit(result)
    }
}
