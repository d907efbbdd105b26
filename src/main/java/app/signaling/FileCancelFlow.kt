/*
 * Sends a file-cancel request for one message id and emits exactly one ApiResult to the collector,
 * but only when the transport is connected; otherwise it returns with nothing emitted. Each
 * attempt sends the same request and waits up to 5000 ms (5 seconds) for its reply. A failed send,
 * a timeout or any other exception is logged and followed by a RetryBackoff wait before the next
 * attempt.
 */
package app.signaling

import app.util2.RetryBackoff
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.file.FileCancelResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

class FileCancelFlow(
    private val messageId: String,
    private val signaling: SignalingController,
) {
    suspend fun createFlow(collector: FlowCollector<Any?>, transport: ITransport) {
        if (transport !is IConnectedTransport) return
        val message = SignalingMessageFactory.createFileCancelRequest(messageId)
        val backoff = RetryBackoff()
        // Resend after a backoff until any response has been mapped to a result
        var result: ApiResult<FileCancelResponse>? = null
        while (result == null) {
            try {
                // The deferred is registered before the JSON is sent, so a reply that arrives as
                // soon as sendText returns already has a waiter.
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
                result = when (response) {
                    is FileCancelResponse -> ResponseSuccess(response)
                    else -> signaling.checkResponseError(response)
                }
            } catch (ex: Exception) {
                SignalingController.logger.warn(RequestFailureMessage(ex))
                // Drops the entry for this message id, because the next attempt registers the same
                // message again and should not find the earlier deferred still there.
                val deferredById = net.quaritor.sabhalib.data.protocol.signaling.RequestMapper.deferredById
                deferredById.remove(message.id)
                // withTimeoutOrNull reports its own timeout as null, so a CancellationException
                // here means the caller was cancelled; it is rethrown after cleanup instead of
                // retried.
                if (ex is kotlinx.coroutines.CancellationException) throw ex
                backoff.awaitBackoff()
            }
        }
        collector.emit(result)
    }
}
