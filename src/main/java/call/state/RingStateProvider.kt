package call.state

import kotlinx.coroutines.flow.StateFlow
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.call.RingState
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequestBody

/** The ring state of the incoming call and the steps that move it. */
interface RingStateProvider {
    val state: StateFlow<RingState>

    fun ringStateFlow(): StateFlow<RingState> = state

    fun onInviteReceived(body: CallInviteRequestBody, ringTimeout: Long, callStateCode: Int)

    fun onCallAccepted(callId: String, mediaSetup: MediaSetup)

    fun onCallAcceptedPendingPermission(callId: String, mediaSetup: MediaSetup)

    fun onCallEstablished(callId: String, establishedTime: Long)

    fun onCallClosed(callId: String)

    fun updateFlags(isMuted: Boolean, isSpeakerphoneMuted: Boolean)

    /** Ignoring (from the notification) or rejecting the pending call closes its ring state. */
    fun ignoreCall(callId: String)
}
