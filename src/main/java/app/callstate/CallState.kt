/*
 * Extension checks on the nullable callInfo of PeerCallHolder; a null callInfo counts as not
 * connected, and two null callInfos count as the same call.
 */
package app.callstate

import peer.call.MediaTrackState
import solsaRen.peerconnection.PeerCallInfo

fun PeerCallHolder.isSameCall(other: PeerCallHolder): Boolean {
    return this.callInfo?.stats == other.callInfo?.stats
}

fun PeerCallHolder.isConnected(): Boolean {
    return this.callInfo?.connectionState == PeerCallInfo.ConnectionState.CONNECTED
}

fun PeerCallHolder.isLiveConnected(): Boolean {
    return callInfo?.connectionState == PeerCallInfo.ConnectionState.CONNECTED
            && callInfo!!.videoTrackState == MediaTrackState.LIVE
}
