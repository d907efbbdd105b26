/*
 * Keeps one ring state for the calling library in a state flow and moves it through not ringing,
 * ringing, pending permission, accepted, established, closed and failed as callbacks arrive. Each
 * callback launches a coroutine on the main-dispatcher scope, then reads the current value and
 * writes the next one there, so a check and its write are not interleaved with other callbacks. A
 * collector started at construction watches for entry into Ringing and runs a timer that turns an
 * unanswered ring into a timeout failure.
 */
package call.state

import android.os.Build
import app.util2.CallStateChecks
import app.util2.DispatcherProvider
import net.quaritor.sabhalib.signaling.protocol.CallMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.call.NotRinging
import net.quaritor.sabhalib.data.call.RingState
import net.quaritor.sabhalib.data.call.RingStateAccepted
import net.quaritor.sabhalib.data.call.RingStateAcceptedPendingPermission
import net.quaritor.sabhalib.data.call.RingStateClosed
import net.quaritor.sabhalib.data.call.RingStateEstablished
import net.quaritor.sabhalib.data.call.RingStateFailed
import net.quaritor.sabhalib.data.call.RingStateFlags
import net.quaritor.sabhalib.data.call.RingStateRinging
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequestBody

/**
 * Manages the call state of the calling library.
 */
public class CallStateManager(
    dispatcherProvider: DispatcherProvider
) : RingStateProvider {
    private val mutableState: MutableStateFlow<RingState> = MutableStateFlow(NotRinging.INSTANCE)
    override val state: StateFlow<RingState> = mutableState.asStateFlow()
    /**
     * Declared before the init block because property initializers and init run in source order,
     * and observeRingState launches on this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.mainDispatcher())

    init {
        observeRingState()
    }

    /**
     * Only ringing and pending-permission states count as a current ring, so accept,
     * pending-permission and ignore requests do nothing in any other state or for another call id.
     */
    private fun currentRingingCallId(): String? = when (val state = state.value) {
        is RingStateRinging -> state.callId
        is RingStateAcceptedPendingPermission -> state.callId
        else -> null
    }

    private fun observeRingState() {
        scope.launch {
            // Successive Ringing values with the same call id count as equal, so only a change
            // into or out of Ringing, or to a different ringing call, reaches the collector and
            // restarts the timer.
            state.distinctUntilChanged { old, new ->
                (old is RingStateRinging && new is RingStateRinging && old.callId == new.callId) || (old !is RingStateRinging && new !is RingStateRinging)
            }.collectLatest {
                // collectLatest cancels the running timer when a new distinct value arrives; for
                // example Ringing(A, 30000) followed by Accepted(A) after 10 s cancels the delay,
                // so no failure is written.
                if (it is RingStateRinging) {
                    handleRinging(it)
                }
            }
        }
    }

    /** Waits for the ringing timeout, then marks the call as failed by timeout. */
    private suspend fun handleRinging(ringState: RingStateRinging) {
        delay(ringState.callTimeoutMillis)
        // Written without checking the current state; it relies on the cancellation above to be
        // skipped once the ring has left Ringing.
        mutableState.value = RingStateFailed(ringState.callId, CallRejectedReason.TIMEOUT)
    }

    override fun onCallEstablished(callId: String, establishedTime: Long) {
        scope.launch {
            (state.value as? RingStateAccepted)?.let {
                // Only an accepted state with the same id becomes established, keeping its media
                // setup and flags.
                if (callId != it.callId) return@launch
                mutableState.value =
                    RingStateEstablished(callId, it.mediaSetup, it.flags, establishedTime)
            }
        }
    }

    override fun onCallClosed(callId: String) {
        scope.launch {
            // Replaces whatever state is current, without comparing callId to it.
            mutableState.value = RingStateClosed(callId)
        }
    }

    override fun updateFlags(isMuted: Boolean, isSpeakerphoneMuted: Boolean) {
        scope.launch {
            (state.value as? RingStateFlags)?.let { ringState ->
                val newFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On API R and above these bits are ORed into the existing flags; below R the
                    // flags stay unchanged but a new state object is still written.
                    val muteFlag = if (isMuted) 0x40 else 0
                    val speakerphoneFlag = if (isSpeakerphoneMuted) 0x80 else 0
                    ringState.flags or muteFlag or speakerphoneFlag
                } else {
                    ringState.flags
                }

                // Rebuilds the same kind of state with the same id and media setup, and for an
                // established call its established time, replacing only the flags.
                val newRingState = when (ringState) {
                    is RingStateEstablished -> RingStateEstablished(ringState.callId, ringState.mediaSetup, newFlags, ringState.establishedTime)
                    is RingStateAccepted -> RingStateAccepted(ringState.callId, ringState.mediaSetup, newFlags)
                }
                mutableState.value = newRingState
            }
        }
    }

    override fun onCallAccepted(callId: String, mediaSetup: MediaSetup) {
        scope.launch {
            if (callId == currentRingingCallId()) {
                // An accepted call starts with flags 0; updateFlags ORs bits into them later.
                mutableState.value =
                    RingStateAccepted(callId, mediaSetup, 0)
            }
        }
    }

    override fun onCallAcceptedPendingPermission(callId: String, mediaSetup: MediaSetup) {
        scope.launch {
            if (callId == currentRingingCallId()) {
                mutableState.value = RingStateAcceptedPendingPermission(callId, mediaSetup)
            }
        }
    }

    override fun ignoreCall(callId: String) {
        scope.launch {
            if (callId == currentRingingCallId()) {
                mutableState.value = RingStateClosed(callId)
            }
        }
    }

    override fun onInviteReceived(body: CallInviteRequestBody, ringTimeout: Long, callStateCode: Int) {
        scope.launch {
            val isInCallState = CallStateChecks.isInCallState(callStateCode)
            val isConnectedState = CallStateChecks.isConnectedState(callStateCode)
            when {
                isInCallState -> {
                    // A new invite replaces any current state, whatever call it belonged to; a
                    // missing call mode falls back to audio, and ringTimeout becomes the delay
                    // handleRinging waits.
                    mutableState.value = RingStateRinging(
                        body.callId,
                        isConnectedState,
                        body.silentInvite,
                        body.callMode ?: CallMode.AUDIO_CALL_MODE,
                        ringTimeout
                    )
                }
                !isInCallState -> {
                    // The invite fails at once with a generic reason, and no timer starts because
                    // the state never enters Ringing.
                    mutableState.value = RingStateFailed(body.callId, CallRejectedReason.GENERIC)
                }
            }
        }
    }
}
