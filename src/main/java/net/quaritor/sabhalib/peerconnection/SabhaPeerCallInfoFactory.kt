/*
 * Builds SabhaPeerCallInfo values either from bare invite data or from a PeerCallInfo of the peer
 * connection layer. In the second case, track states come from the shared SabhaMediaStatesHolder
 * and the peer state is mapped onto CallState. What the holder has stored for a call at the moment
 * of the call decides the video and audio states of the result.
 */
package net.quaritor.sabhalib.peerconnection

import org.quadenex.peerconnection.SabhaMediaTrackKind as j_2

import mu.KLogging

import org.quadenex.peerconnection.PeerCallInfo

class SabhaPeerCallInfoFactory(private val statesHolder: SabhaMediaStatesHolder) {
    /**
     * Builds an info for a call that has no connection yet: state UNKNOWN, no sink, not silent
     * unless asked. Through the constructor defaults, video becomes MUTED and audio LIVE.
     */
    fun createSabhaPeerCallInfo(
        roomId: String,
        inviteUserId: String,
        localUserId: String?,
        roomUserList: List<String>,
        isSilentInvite: Boolean
    ): SabhaPeerCallInfo {
        return SabhaPeerCallInfo(
            roomId = roomId,
            inviteUserId = inviteUserId,
            localUserId = localUserId,
            roomUserList = roomUserList,
            isVideoLive = false,
            callState = SabhaPeerCallInfo.CallState.UNKNOWN,
            videoTrackState = null,
            audioTrackState = null,
            isSilentInvite = isSilentInvite,
            proxyVideoSink = null,
        )
    }

    /**
     * When the holder has no entry for the call, both states are null. The constructor then picks
     * video from isVideoEnabled and sets audio to LIVE, and isSilentInvite is always false here.
     */
    fun createSabhaPeerCallInfo(peerCallInfo: PeerCallInfo): SabhaPeerCallInfo {
        with(peerCallInfo) {
            return SabhaPeerCallInfo(
                roomId = roomId,
                inviteUserId = inviteUser.userId,
                localUserId = localUser.userId,
                roomUserList = roomUserIdList,
                isVideoLive = isVideoEnabled,
                callState = translateCallState(peerCallState),
                proxyVideoSink = proxyVideoSink,
                isSilentInvite = false,
                videoTrackState = statesHolder.getTrackState(this, j_2.VIDEO),
                audioTrackState = statesHolder.getTrackState(this, j_2.AUDIO)
            )
        }
    }

    /**
     * Any peer state not matched below, whatever its name, maps to UNKNOWN.
     */
    private fun translateCallState(peerCallState: PeerCallInfo.PeerCallState): SabhaPeerCallInfo.CallState {
        return when (peerCallState) {
            PeerCallInfo.PeerCallState.CONNECTED -> SabhaPeerCallInfo.CallState.CONNECTED
            PeerCallInfo.PeerCallState.DISCONNECTED -> SabhaPeerCallInfo.CallState.DISCONNECTED
            PeerCallInfo.PeerCallState.FAILED -> SabhaPeerCallInfo.CallState.FAILED
            PeerCallInfo.PeerCallState.RECONNECTING -> SabhaPeerCallInfo.CallState.RECONNECTING
            PeerCallInfo.PeerCallState.CONNECTION_TIMED_OUT -> SabhaPeerCallInfo.CallState.CONNECTION_TIMED_OUT
            else -> SabhaPeerCallInfo.CallState.UNKNOWN
        }
    }

    private companion object : KLogging()
}
