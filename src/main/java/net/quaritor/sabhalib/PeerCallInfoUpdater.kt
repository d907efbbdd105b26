/*
 * Looks up the call named by the peer call info's id and adds the info to its view adapter;
 * nothing happens unless a connectable call is found.
 */
package net.quaritor.sabhalib

import net.quaritor.sabhalib.data.call.ConnectableCall
import solsaRen.peerconnection.PeerCallInfo

internal class PeerCallInfoUpdater(
    private val callManager: CallManager2,
    private val info: PeerCallInfo
) {
    suspend fun update() {
        val call = callManager.calls[info.callId]
        if (call is ConnectableCall) {
            call.peerViewAdapter.addCall(info)
        }
    }
}
