/*
 * Holds one call's room, inviter, local user, connection state and media track states, plus the
 * sink and renderer that show its remote video. Track states are fixed at construction from the
 * explicit values or from the defaults. The renderer can be swapped later through setRenderTarget,
 * which also redirects the sink. Identity is defined by room and inviter alone, so infos for the
 * same call taken at different moments compare equal.
 */
package net.quaritor.sabhalib.peerconnection

import org.quadenex.peerconnection.ProxyVideoSink as h_2
import org.quadenex.peerconnection.SabhaMediaTrackState as l_2

import mu.KLogging

import net.quaritor.sabhalib.SabhaSurfaceViewRender

class SabhaPeerCallInfo(
    val roomId: String,
    val inviteUserId: String,
    val localUserId: String?,
    val roomUserList: List<String>?,
    isVideoLive: Boolean,
    val callState: CallState,
    var proxyVideoSink: h_2?,
    videoTrackState: l_2? = null,
    audioTrackState: l_2? = null,
    val isSilentInvite: Boolean = false
) {
    private var surfaceViewRenderer: SabhaSurfaceViewRender? = null

    /**
     * An explicit state wins, otherwise isVideoLive picks LIVE or MUTED; audio falls back to LIVE.
     */
    val videoTrackState: l_2 = videoTrackState ?: if (isVideoLive) l_2.LIVE else l_2.MUTED
    val audioTrackState: l_2 = audioTrackState ?: l_2.LIVE

    enum class CallState {
        UNKNOWN,
        CONNECTED,
        DISCONNECTED,
        FAILED,
        RECONNECTING,
        CONNECTION_TIMED_OUT
    }

    /**
     * Only roomId and inviteUserId are compared, so two infos that differ in state, sink or
     * renderer are still equal, for example as set members or map keys.
     */
    override fun equals(other: Any?): Boolean {
        // Comparing runtime classes means an instance of a subclass never equals a base-class
        // instance.
        if (other == null || other.javaClass != this.javaClass) {
            return false
        }

        val otherSabhaPeerCallInfo = other as SabhaPeerCallInfo

        if (roomId != otherSabhaPeerCallInfo.roomId) {
            return false
        }

        if (inviteUserId != otherSabhaPeerCallInfo.inviteUserId) {
            return false
        }

        return true
    }

    /**
     * Hashes the same two fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + inviteUserId.hashCode()
        return result
    }

    @Synchronized
    fun isConnected(): Boolean {
        return callState == CallState.CONNECTED
    }

    @Synchronized
    fun isTimedOut(): Boolean {
        return callState == CallState.CONNECTION_TIMED_OUT
    }

    /**
     * Points the sink's output at the new renderer before storing it. With no sink, only the
     * stored reference changes, and null is accepted to detach the renderer.
     */
    fun setRenderTarget(surfaceViewRenderer: SabhaSurfaceViewRender?) {
        this.proxyVideoSink?.setTarget(surfaceViewRenderer)
        this.surfaceViewRenderer = surfaceViewRenderer
    }

    override fun toString(): String {
        return "SabhaPeerCallInfo{, roomId='$roomId'" +
                ", inviteUserId='$inviteUserId'" +
                ", localUserId='$localUserId'" +
                ", videoRendererCallbacks=$proxyVideoSink" +
                ", surfaceViewRenderer=$surfaceViewRenderer" +
                ", peerCallState=$callState" +
                ", videoTrackState=$videoTrackState" +
                ", audioTrackState=$audioTrackState" +
                ", isSilentInvite=$isSilentInvite" +
                '}'
    }

    companion object : KLogging()
}
