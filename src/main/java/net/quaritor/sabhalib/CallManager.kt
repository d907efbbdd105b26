package net.quaritor.sabhalib

import app.callstate.CallSnapshot
import app.callstate.PeerCallUtils
import app.util2.SignalingHandlers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequest
import net.quaritor.sabhalib.data.protocol.messages.CallJoinResponse
import net.quaritor.sabhalib.data.protocol.messages.CallLeaveEvent
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEvent
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaIceCandidatesEvent
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

class CallManager {

    /**
     * Inner so the collector can reach the manager's handlers and logger. An invite with no source
     * never reaches handleCallInvite; it is only logged.
     */
    private inner class CallInviteCollector : FlowCollector<CallInviteRequest> {
        override suspend fun emit(value: CallInviteRequest) {
            handleRequest(value)
        }

        private suspend fun handleRequest(request: CallInviteRequest) {
            SignalingHandlers.processRouteSource(
                event = request,
                onEndpoint = { endpoint ->
                    handleCallInvite(request, endpoint)
                },
                onMissingSource = {
                    logMissingSource()
                }
            )
        }

        private fun logMissingSource() {
            logger.error { missingSourceMessage() }
        }

        private fun missingSourceMessage(): String {
            return "Missing src on call invite request"
        }
    }

    /**
     * Bound to one leave event: the call id always comes from that event, while the endpoint comes
     * from whoever calls handleEndpoint.
     */
    private inner class CallLeaveHandler(private val event: CallLeaveEvent) {
        suspend fun handleEndpoint(endpoint: RouteEndpoint) {
            onCallLeave(callId = event.body.callId, fromEndpoint = endpoint)
        }
    }

    private inner class MediaDescriptionCollector :
        FlowCollector<Pair<MediaDescriptionRequest, MediaDescriptionResponse>> {
        override suspend fun emit(value: Pair<MediaDescriptionRequest, MediaDescriptionResponse>) {
            handleResult(value)
        }

        /**
         * The request travels with its response so that both the success and the failure handler
         * know which description request is being answered.
         */
        private suspend fun handleResult(pair: Pair<MediaDescriptionRequest, MediaDescriptionResponse>) {
            val request = pair.first
            val response = pair.second
            SignalingHandlers.handleResponseStatus(
                response = response,
                onSuccess = {
                    handleMediaDescriptionSuccess(request = request, response = response)
                },
                onFailure = {
                    handleMediaDescriptionFailure(request = request, response = response)
                }
            )
        }
    }

    private inner class PeerMediaStateCollector : FlowCollector<CallPeerMediaStateEvent> {
        override suspend fun emit(value: CallPeerMediaStateEvent) {
            handleEvent(value)
        }

        private suspend fun handleEvent(event: CallPeerMediaStateEvent) {
            SignalingHandlers.processRouteSource(
                event = event,
                onEndpoint = { endpoint ->
                    applyPeerMediaState(event = event.body, fromEndpoint = endpoint)
                },
                onMissingSource = {
                    logMissingSource()
                }
            )
        }

        private fun logMissingSource() {
            logger.error { missingSourceMessage() }
        }

        private fun missingSourceMessage(): String {
            return "Missing src on peer media state event"
        }
    }

    private inner class IceCandidatesCollector : FlowCollector<MediaIceCandidatesEvent> {
        override suspend fun emit(value: MediaIceCandidatesEvent) {
            handleCandidates(value)
        }

        /**
         * Candidates are copied into a list and handed over one at a time in that order, each with
         * the event's callId and the same source route. An empty list makes no calls, and nothing
         * is passed on when the source is missing.
         */
        private suspend fun handleCandidates(event: MediaIceCandidatesEvent) {
            val body = event.body
            val candidates = body.iceCandidates.toList()
            SignalingHandlers.processRouteSource(
                event = event,
                onEndpoint = { route ->
                    candidates.forEach { candidate ->
                        onRemoteIceCandidate(
                            callId = body.callId,
                            fromEndpoint = route,
                            iceCandidate = candidate
                        )
                    }
                },
                onMissingSource = {
                    logMissingSource()
                }
            )
        }

        private fun logMissingSource() {
            logger.error { missingSourceMessage() }
        }

        private fun missingSourceMessage(): String {
            return "Missing src on ice candidate event"
        }
    }

    private inner class CallJoinResponseCollector : FlowCollector<CallJoinResponse> {
        override suspend fun emit(value: CallJoinResponse) {
            handleResponse(value)
        }

        /**
         * On success only the body is passed on; on failure the whole response is kept for the
         * handler.
         */
        private suspend fun handleResponse(response: CallJoinResponse) {
            SignalingHandlers.handleResponseStatus(
                response = response,
                onSuccess = {
                    onCallJoinSuccess(body = response.body)
                },
                onFailure = {
                    onCallJoinFailure(response = response)
                }
            )
        }
    }

    /**
     * Passes on only the IConnectedTransport values of the wrapped flow.
     */
    class ConnectedTransportFlow(private val flow: Flow<Any?>) : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(ConnectedTransportFilter(collector))
        }

        class ConnectedTransportFilter(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // Anything that is not an IConnectedTransport, null included, is dropped without a
                // trace. Downstream collectors therefore only ever see connected transports, even
                // though the element type stays Any?.
                if (value is IConnectedTransport) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Maps each call snapshot to the remote endpoint id of its active call.
     */
    class RouteNameFlow(private val flow: Flow<CallSnapshot>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(RouteNameCollector(collector))
        }

        class RouteNameCollector(private val collector: FlowCollector<String>) : FlowCollector<CallSnapshot> {
            /**
             * Exactly one id is emitted per snapshot, with no de-duplication, so repeated
             * snapshots of the same active call repeat the same id.
             */
            override suspend fun emit(value: CallSnapshot) {
                val remote = PeerCallUtils.getRemoteEndpointId(value.activeCall)
                collector.emit(remote)
            }
        }
    }

}
