package app.signaling

import app.util2.RetryBackoff
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.file.FileSessionResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException
import java.util.concurrent.CancellationException

class SignalingController {

  private inner class SendRequestCollector : suspend FlowCollector<ResponseResult>.(ITransport) -> Unit {
    // Sends the file sessions request, waiting on the backoff and retrying after each failure.
    override suspend operator fun invoke(
      collector: FlowCollector<ResponseResult>,
      transport: ITransport
    ) {
      // Nothing is emitted without a connected transport.
      if (transport !is IConnectedTransport) {
        return
      }

      val request = SignalingMessageFactory.instance.createFileSessionsRequest()
      val backoff = RetryBackoff()

      while (true) {
        val responseResult = try {
          // Registered before sending so the reply has a waiting entry keyed by the request id.
          val deferredBeforeSend = RequestMapper.registerDeferred(request)
          val responseXml = adapter.toJson(request)
          val sent = safeSend(responseXml)

          when {
            !sent -> throw TransportException("Send message failed")
          }

          // No reply within 5 seconds counts as a failure and is retried.
          val response = withTimeoutOrNull(5000L) { deferredBeforeSend.await() }
          if (response == null) {
            throw TransportException("Did not get ${request.typ.name} response in time")
          }

          when (response) {
            is FileSessionResponse -> ResponseSuccess(response)
            else -> checkResponseErrorOf(response)
          }
        } catch (e: Exception) {
          logger.c(RequestFailureMessage(e))
          // The same request and id are reused on every retry, so the stale entry must be cleared
          // before the next attempt.
          RequestMapper.getDeferredById().remove(request.id)

          // Cancellation is rethrown only after the deferred is removed, so it ends the loop
          // instead of being retried.
          if (e is CancellationException) throw e
          backoff.awaitBackoff()
          continue
        }

        collector.emit(responseResult)
        return
      }
    }
  }
}
