/*
 * Data-class call action bundling the room info and PeerConnectionManager for a pending outgoing
 * call.
 */
package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.RoomInfo
import peer.call.PeerConnectionManager

data class PendingOutgoingCallAction(
    val roomInfo: RoomInfo,
    val peerConnectionManager: PeerConnectionManager
) : CallAction()
