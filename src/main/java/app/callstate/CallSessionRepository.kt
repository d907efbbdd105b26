/*
 * Keeps the list of peer calls and which one is active, and publishes each change as a new
 * CallSnapshot through a StateFlow. Every change builds the new list and active call from the
 * current snapshot, then passes them to publishState, which also marks only the active call as
 * video-enabled. Media states for users who have no call yet are parked in pendingMediaStates and
 * applied when a matching call is added. When a call's video goes LIVE or stops being LIVE, the
 * active call can switch to that call or away from it.
 */
package app.callstate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.quaritor.sabhalib.data.PeerMediaState
import peer.call.MediaTrackState
import solsaRen.peerconnection.PeerCallInfo

class CallSessionRepository : PeerCallStore {
    private val mutableState = MutableStateFlow(CallStateHolder.getDefaultState())
    /**
     * Keyed by remote endpoint id. A newer state for the same user overwrites an older one, and an
     * entry is consumed only by addCallFromCache.
     */
    private val pendingMediaStates = mutableMapOf<String, PeerMediaState>()

    override fun getStateFlow() = mutableState.asStateFlow()
    val calls get() = mutableState.value.users
    val activeCall get() = mutableState.value.activeCall

    // Drops the call from the list and picks another active call if it was the active one.
    override fun removeCall(callInfo: PeerCallInfo) {
        // minus removes the first element equal to callInfo; if there is none, the list is
        // unchanged but a snapshot is still published. findReplacementCall runs before
        // publishState, so it still sees the old list and active call.
        mutableState.value.users.minus(callInfo).let {
            publishState(
                users = it,
                activeCall = findReplacementCall(callInfo)
            )
        }
    }

    override fun updateMediaState(mediaState: PeerMediaState) {
        val call = mutableState.value.users
            .firstOrNull { PeerCallUtils.getRemoteEndpointId(it) == mediaState.userId }
        // There is no call for this user yet, so the state is kept for addCallFromCache to apply
        // later; a cached state bypasses the stale-id check below.
        if (call == null) {
            pendingMediaStates[mediaState.userId] = mediaState
            return
        }

        // Read before applyMediaState overwrites videoTrackState, so chooseCallAfterModeChange can
        // compare old and new modes; reading it afterwards would make both equal and the active
        // call would never switch.
        val flag = call.videoTrackState
        val stateId = mediaState.stateId
        // rejectReason holds the stateId of the last applied state. Example: if 5 was applied
        // last, an incoming 4 or 5 is dropped and 6 is applied; a null on either side always
        // applies.
        val rejectReason = call.rejectReason
        // Skip states whose id is not above the one already applied.
        if (rejectReason != null && stateId != null && stateId <= rejectReason) {
            return
        }

        applyMediaState(call, mediaState)
        // The list is unchanged because the call object was changed in place; the new snapshot
        // re-emits it with a possibly different active call.
        publishState(
            mutableState.value.users,
            chooseCallAfterModeChange(call, flag)
        )
    }

    /**
     * Writes onto the call object in place: presenterId goes to failureReason and stateId to
     * rejectReason, which the stale check in updateMediaState relies on.
     */
    private fun applyMediaState(call: PeerCallInfo, mediaState: PeerMediaState) {

        with(call) {
            audioTrackState = mediaState.trackState.audioState
            videoTrackState = mediaState.trackState.videoState
            failureReason = mediaState.presenterId
            rejectReason = mediaState.stateId
        }

    }

    /**
     * Makes the call whose remote endpoint id equals userId the active one; it does nothing if
     * there is no such call or it is already active.
     */
    override fun endCall(userId: String) {
        val call = mutableState.value.users
            .firstOrNull { PeerCallUtils.getRemoteEndpointId(it) == userId }
        if (mutableState.value.activeCall == call) return
        if (call == null) return
        if (!mutableState.value.users.contains(call)) return

        publishState(
            users = mutableState.value.users,
            activeCall = call
        )
    }

    /**
     * A call already in the list by equals is only moved to the end, with no pending media state
     * applied and the active call kept.
     */
    override fun addCall(callInfo: PeerCallInfo) {
        if (mutableState.value.users.contains(callInfo)) {
            moveCallToEnd(callInfo)
            return
        }

        addCallFromCache(callInfo)
    }

    /**
     * The pending state is applied first so that resolveActiveCall sees the cached
     * videoTrackState.
     */
    private fun addCallFromCache(callInfo: PeerCallInfo) {
        pendingMediaStates.remove(PeerCallUtils.getRemoteEndpointId(callInfo))
            ?.let { applyMediaState(callInfo, it) }

        mutableState.value.users.plus(callInfo).let {
            publishState(
                users = it,
                activeCall = resolveActiveCall(callInfo)
            )
        }
    }

    // Moves an already known call to the end of the list.
    private fun moveCallToEnd(callInfo: PeerCallInfo) {
        mutableState.value.users.filterNot {
            it == callInfo
        }.plus(callInfo).let {
            publishState(
                users = it,
                activeCall = mutableState.value.activeCall
            )
        }
    }

    private fun isActiveCall(callInfo: PeerCallInfo): Boolean =
        mutableState.value.activeCall == callInfo

    /**
     * On an empty list the new call becomes active. Otherwise the current active call stays unless
     * it is null or not LIVE and the new call is LIVE; for example, a non-LIVE active call gives
     * way to a LIVE new call.
     */
    private fun resolveActiveCall(call: PeerCallInfo): PeerCallInfo? {
        var activeCall: PeerCallInfo? = call
        if (mutableState.value.users.isNotEmpty()) {
            activeCall = mutableState.value.activeCall

            if (mutableState.value.activeCall?.videoTrackState != MediaTrackState.LIVE &&
                call.videoTrackState == MediaTrackState.LIVE
            ) {
                activeCall = call
            }
        }
        return activeCall
    }

    /**
     * Reads the snapshot from before removal. If the removed call was active, the first remaining
     * LIVE call wins, else the first remaining call, else null when none remain.
     */
    private fun findReplacementCall(call: PeerCallInfo): PeerCallInfo? {
        return when (call == mutableState.value.activeCall) {
            true -> {
                return mutableState.value.users.filterNot {
                    it == mutableState.value.activeCall
                }.let {
                    it.firstOrNull {
                        it.videoTrackState == MediaTrackState.LIVE
                    } ?: it.firstOrNull()
                }
            }

            false -> mutableState.value.activeCall
        }
    }

    /**
     * Example: the active call leaves LIVE while another call is LIVE, so that call becomes
     * active; if no other call is LIVE, the same call stays active. A non-active call entering
     * LIVE takes over only when the active call is not LIVE, and any other change keeps the active
     * call.
     */
    private fun chooseCallAfterModeChange(
        call: PeerCallInfo,
        previousMode: MediaTrackState
    ): PeerCallInfo? {
        val mode = call.videoTrackState
        val leftLiveMode = previousMode == MediaTrackState.LIVE && mode != MediaTrackState.LIVE
        val enteredLiveMode = previousMode != MediaTrackState.LIVE && mode == MediaTrackState.LIVE
        return when {
            isActiveCall(call) && leftLiveMode -> {
                mutableState.value.users.firstOrNull {
                    it != call && it.videoTrackState == MediaTrackState.LIVE
                } ?: call
            }

            !isActiveCall(call) && enteredLiveMode -> {
                if (mutableState.value.activeCall?.videoTrackState == MediaTrackState.LIVE) {
                    mutableState.value.activeCall
                } else {
                    call
                }
            }

            else -> mutableState.value.activeCall
        }
    }

    /**
     * Every call gets isVideoEnabled, set true only for activeCall. CallSnapshot has no equals
     * override, so each new instance differs and the StateFlow emits even when the contents match.
     */
    private fun publishState(
        users: List<PeerCallInfo>,
        activeCall: PeerCallInfo?
    ) {
        for (i in users) {
            if (i == activeCall)
                i.isVideoEnabled = true
            else i.isVideoEnabled = false
        }
        mutableState.value = CallSnapshot(users, activeCall)
    }
}
