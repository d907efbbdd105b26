/*
 * Sets the media id of the current active call's peer connection to the remote endpoint of each
 * collected snapshot.
 */
package net.quaritor.sabhalib

import app.callstate.CallSnapshot
import app.callstate.PeerCallUtils
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.call.ActiveCall

internal class ActiveCallMediaCollector(
    private val callManager: CallManager2
) : FlowCollector<CallSnapshot> {
    override suspend fun emit(value: CallSnapshot) {
        onCallMedia(value)
    }

    private suspend fun onCallMedia(snapshot: CallSnapshot) {
        // The call is read at emit time, so a snapshot that arrives while no call is active is
        // dropped.
        val call = callManager.callStateFlow.value
        if (call is ActiveCall) {
            call.peerConnectionManager.setMediaId(
                PeerCallUtils.getRemoteEndpointId(snapshot.activeCall)
            )
        }
    }
}
