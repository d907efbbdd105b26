package net.quaritor.sabhalib.peerconnection

import a5.j_2

import l2.c_2

import solsaRen.peerconnection.PeerCallInfo

class SabhaPeerCallInfoFactory(private val statesHolder: SabhaMediaStatesHolder) {
    /**
     * Builds a call before any connection: state UNKNOWN, no sink, and video MUTED with audio LIVE
     * through the constructor defaults.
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
     * Copies a PeerCallInfo snapshot. Track states come from statesHolder, so after putMediaState
     * a missing kind reads ENDED. With no stored entry, the isVideoLive defaults apply.
     * isSilentInvite is always false here.
     */
    fun createSabhaPeerCallInfo(peerCallInfo: PeerCallInfo): SabhaPeerCallInfo {
        with(peerCallInfo) {
            return SabhaPeerCallInfo(
                roomId = f(),
                inviteUserId = b().userId,
                localUserId = c().userId,
                roomUserList = g(),
                isVideoLive = j(),
                callState = translateCallState(d()),
                proxyVideoSink = e(),
                isSilentInvite = false,
                videoTrackState = statesHolder.getTrackState(this, j_2.VIDEO),
                audioTrackState = statesHolder.getTrackState(this, j_2.AUDIO)
            )
        }
    }

    /**
     * Any state without a counterpart maps to UNKNOWN.
     */
    private fun translateCallState(peerCallState: PeerCallInfo.e_2): SabhaPeerCallInfo.CallState {
        return when (peerCallState) {
            PeerCallInfo.e_2.CONNECTED -> SabhaPeerCallInfo.CallState.CONNECTED
            PeerCallInfo.e_2.DISCONNECTED -> SabhaPeerCallInfo.CallState.DISCONNECTED
            PeerCallInfo.e_2.FAILED -> SabhaPeerCallInfo.CallState.FAILED
            PeerCallInfo.e_2.RECONNECTING -> SabhaPeerCallInfo.CallState.RECONNECTING
            PeerCallInfo.e_2.CONNECTION_TIMED_OUT -> SabhaPeerCallInfo.CallState.CONNECTION_TIMED_OUT
            else -> SabhaPeerCallInfo.CallState.UNKNOWN
        }
    }

    private companion object : c_2()
}
