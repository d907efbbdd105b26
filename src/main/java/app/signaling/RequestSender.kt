/*
 * Sends a support cancel request built from requestId and resends it until a reply arrives, then
 * emits that reply once and returns. Each attempt registers a deferred in RequestMapper,
 * serializes the request with the controller's adapter, sends it and waits for the deferred. A
 * SupportCancelResponse is wrapped in ResponseSuccess; any other reply is passed to
 * controller.checkResponseError, and its result is what gets emitted.
 */
package app.signaling

import app.util2.RetryBackoff
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import net.quaritor.sabhalib.data.protocol.messages.support.SupportCancelResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

class RequestSender(
    private val controller: SignalingController,
    private val requestId: Int,
) {
    suspend fun collectRequest(collector: FlowCollector<Any?>, transport: ITransport) {
        // Nothing is sent or emitted unless the transport is already connected.
        if (transport !is IConnectedTransport) {
            return
        }

        val request = SignalingMessageFactory.createSupportCancelRequest(requestId)
        val backoff = RetryBackoff()
        while (true) {
            val successResponse = try {
                val deferred = RequestMapper.registerDeferred(request)
                val jsonText = controller.signalingAdapter.toJson(request)
                if (!controller.sendText(jsonText)) {
                    throw TransportException("Send message failed")
                }

                // After 5000 ms withTimeoutOrNull returns null instead of throwing. That null
                // becomes a TransportException, so the catch treats it the same way as a failed
                // send.
                val response = withTimeoutOrNull(5_000L) { deferred.await() }
                    ?: throw TransportException(
                        "Did not get ${request.typ.name} response in time",
                    )
                when (response) {
                    is SupportCancelResponse -> ResponseSuccess(response)
                    else -> controller.checkResponseError(response)
                }
            } catch (error: Exception) {
                SignalingController.logger.warn { error }
                // The deferred is dropped before the retry, and the next attempt registers again
                // under the same request id.
                RequestMapper.deferredById.remove(request.id)
                // Cancellation is rethrown after cleanup, so the coroutine stops instead of
                // looping.
                if (error is CancellationException) {
                    throw error
                }
                // Wait, then resend the same request
                backoff.awaitBackoff()
                continue
            }
            collector.emit(successResponse)
            return
        }
    }
}
