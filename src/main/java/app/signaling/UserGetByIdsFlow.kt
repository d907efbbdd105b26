/*
 * Looks up users for a set of ids by sending one request through the signaling controller and
 * emitting the resulting ResponseResult exactly once. Registration, send, a five-second wait and a
 * type check repeat in a loop. Exceptions cause a log entry, removal of the pending deferred by
 * request id, and a backoff before the next try.
 */
package app.signaling

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull
import app.util2.RetryBackoff
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class UserGetByIdsFlow(
    private val ids: Set<String>,
    private val target: SignalingController,
) {
    suspend fun collectWith(
        collector: FlowCollector<ResponseResult>,
        transport: ITransport?
    ) {
        // Returns without emitting when the transport is null or not connected.
        if (transport !is IConnectedTransport) return

        // Built outside the loop, so the ids set is serialized anew on each attempt while the
        // message id stays fixed.
        val requestMessage = SignalingMessageFactory.createUserGetByIdsRequest(ids)
        val backoff = RetryBackoff()

        var result: ResponseResult
        while (true) {
            try {
                val deferred = RequestMapper.registerDeferred(requestMessage)
                val text = target.signalingAdapter.toJson(requestMessage)
                if (!target.sendText(text)) {
                    throw TransportException("Send message failed")
                }
                val response = withTimeoutOrNull(5_000L){
                    deferred.await()
                }

                if(response == null) throw TransportException("Did not get ${requestMessage.typ.name} response in time")

                if(response is UserGetByIdsResponse){
                    result = ResponseSuccess(response)
                    break
                }else{
                    result = target.checkResponseError(response)
                    break
                }
            } catch (e: Exception) {
                SignalingController.logger.warn(RequestFailureMessage(e))
                RequestMapper.deferredById.remove(requestMessage.id)
                if (e is CancellationException) {
                    throw e
                }
                backoff.awaitBackoff()
            }
        }
        // Reached only through a break, so each collection emits one result; a
        // UserGetByIdsResponse arrives here wrapped in ResponseSuccess.
        collector.emit(result)
    }
}
