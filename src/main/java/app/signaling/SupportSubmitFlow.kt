/*
 * Submits a support entry identified by id and type over the signaling controller and emits one
 * ResponseResult once the server replies. The message is created once before the loop, so resends
 * carry the same id and the same payload. Each attempt registers a deferred in RequestMapper,
 * sends the JSON and waits up to five seconds. Failures are logged and retried after RetryBackoff,
 * with no cap on attempts.
 */
package app.signaling

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import net.quaritor.sabhalib.signaling.protocol.SupportType
import app.util2.RetryBackoff
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class SupportSubmitFlow(
    private val id: Int,
    private val type: SupportType,
    private val target: SignalingController,
) {
    suspend fun collectWith(
        collector: FlowCollector<ResponseResult>,
        transport: ITransport?
    ) {
        if (transport !is IConnectedTransport) return

        val requestMessage = SignalingMessageFactory.createSupportSubmitRequest(id, type)
        val backoff = RetryBackoff()

        var result: ResponseResult
        while (true) {
            try {
                val deferred = RequestMapper.registerDeferred(requestMessage)
                val text = target.signalingAdapter.toJson(requestMessage)
                // A false return from sendText is treated like any other transport error and
                // retried.
                if (!target.sendText(text)) {
                    throw TransportException("Send message failed")
                }
                val response = withTimeoutOrNull(5_000L){
                    deferred.await()
                }
                if(response == null) throw TransportException("Did not get ${requestMessage.typ.name} response in time")

                if(response is SupportSubmitResponse){
                    result = ResponseSuccess(response)
                    break
                }else{
                    // A reply of another type ends the loop, and checkResponseError decides the
                    // emitted result.
                    result = target.checkResponseError(response)
                    break
                }
            } catch (e: Exception) {
                SignalingController.logger.warn(RequestFailureMessage(e))
                RequestMapper.deferredById.remove(requestMessage.id)
                if (e is CancellationException) {
                    // Rethrown only after the deferred is removed, so cancelling the collector
                    // stops the retries without leaving a pending entry.
                    throw e
                }
                backoff.awaitBackoff()
            }
        }
        collector.emit(result)
    }
}
