/*
 * Sends a call event over the signaling client for a stream state change, but only for the current
 * active call on a connected transport.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import peer.call.StreamState

internal class TransportStateCollector(
    private val callManager: CallManager2
) : FlowCollector<Triple<StreamState?, String, ITransport>> {
    override suspend fun emit(value: Triple<StreamState?, String, ITransport>) {
        onTransportState(value)
    }

    private suspend fun onTransportState(value: Triple<StreamState?, String, ITransport>) {
        val streamState = value.first
        val sessionId = value.second
        val transport = value.third
        val call = callManager.callStateFlow.value
        // All three checks must pass: a null stream state, a transport that is not connected, or a
        // current call that is not active drops the update without sending; the call id comes from
        // the current call, not from the triple.
        if (call is ActiveCall && streamState != null && transport is IConnectedTransport) {
            callManager.signalingClient.sendCallEvent(call.callId, streamState, sessionId)
        }
    }
}
