/*
 * Incoming call awaiting initialization, holding its room info and handing the peer-connection
 * manager to the pending-call base.
 */
package net.quaritor.sabhalib.data.call

import mu.KLogging
import net.quaritor.sabhalib.data.RoomInfo
import peer.call.PeerConnectionManager

class PendingIncomingCall(
    override val roomInfo: RoomInfo,
    peerConnectionManager: PeerConnectionManager
) : PendingCall(peerConnectionManager) {

    override fun nextCall(action: CallAction): Call { // transition function
        // Only InitializeCallAction is handled here, yielding an ActiveIncomingCall with this same
        // RoomInfo; any other action takes the parent's transition.
        return when (action) {
            is InitializeCallAction -> ActiveIncomingCall(roomInfo, this)
            else -> super.nextCall(action)
        }
    }

    companion object : KLogging()
}
