/*
 * Exposes call and chat state to a call screen as flows derived from the call manager's call flow.
 * Most flows restart on each new connectable call through transformLatest, so they follow only the
 * latest call's room acks, peer stream state, peer view state, events and call state. The suspend
 * helpers wait for the first NoCall or BusyCall. The sheet factories pass private callbacks that
 * forward audio device and camera choices to the call manager.
 */
package app.call.ui

import androidx.lifecycle.ViewModel
import app.audio.AudioRouter
import app.chat.unread.AckHandler
import camera.state.CameraSettings
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.distinctStates
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.data.call.BusyCall
import net.quaritor.sabhalib.data.call.ConnectableCall
import net.quaritor.sabhalib.data.call.NoCall
import net.quaritor.sabhalib.view.chat.ChatAdapter
import peer.call.MediaTrackState
import peer.call.StreamState
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class CallChatViewModel(
    private val supportManager: SupportManager,
    val callManager: CallManager2,
    private val chatAdapter: ChatAdapter,
    val chatAckHandler: AckHandler
) : ViewModel() {
    /**
     * Only ConnectableCall values pass, and a value is re-emitted only when its callId changes, so
     * a new object for the same call does not restart the flows built on this one.
     */
    val connectableCalls = callManager.callFlow()
        .filterIsInstance<ConnectableCall>()
        .distinctUntilChanged { old, new -> old.callId == new.callId }
    val supportState = supportManager.supportStateFlow.distinctStates()
    // Room id of the current call while its chat room is the active one, else null
    val roomCalls = combine(connectableCalls, chatAdapter.getRoomsFlow()) { call, room ->
        if (call.roomId == room?.roomId) {
            call.roomId
        } else null
    }.distinctUntilChanged()
    val participantNames = chatAdapter.getParticipantNamesFlow()
    /**
     * When a call with another id arrives, transformLatest cancels the ack collection for the
     * previous room.
     */
    val callMessages = connectableCalls.transformLatest { call ->
        emitAll(chatAckHandler.observeAcks(call.roomId))
    }
    /**
     * Keeps only the StreamState values of the current call's peer connection state and drops
     * nulls.
     */
    private val activeCall = connectableCalls.transformLatest { call ->
        emitAll(call.peerConnectionManager.state.filterIsInstance<StreamState>())
    }.filterNotNull()

    val callUsers = activeCall.map { it.videoDesc.state }
        .distinctUntilChanged()
    val callDevices = activeCall.map { it.audioDesc.state }
        .distinctUntilChanged()
    val callStates = connectableCalls.transformLatest { call ->
        emitAll(call.peerViewAdapter.stateFlow)
    }
    /** The peer shown full screen, null while there is none. */
    val fullScreenPeer = callStates.map { it.activeCall }.distinctUntilChanged()
    val fullScreenPeerState = fullScreenPeer.filterNotNull()
    val presenterName = fullScreenPeer.map { it?.remoteUser }
    /** The camera settings apply while the local video is live. */
    val cameraSettingsAvailable = callUsers.map { it == MediaTrackState.LIVE }
    /**
     * Re-subscribes to the manager-wide event flow for each new call id, so nothing is collected
     * before a connectable call appears.
     */
    val callTimers = connectableCalls.transformLatest {
        emitAll(callManager.callEventsFlow)
    }
    val callSessions = connectableCalls.transformLatest {
        emitAll(callManager.callStateFlow)
    }

    /**
     * Suspends until the call flow reports NoCall and returns that value.
     */
    suspend fun awaitCall() = callManager.callFlow().filterIsInstance<NoCall>().first()
    /**
     * Suspends until the first BusyCall, then until its context yields the established time.
     */
    suspend fun loadCallContext() = callManager.callFlow().filterIsInstance<BusyCall>()
        .first()
        .callContext
        .awaitEstablishedTime()

    private fun applyDevice(device: AudioRouter.AudioDevice) {
        callManager.selectAudioDevice(device)
    }

    private fun applySettings(settings: CameraSettings) {
        callManager.setCameraSettings(settings)
    }

    fun joinCall(callId: String, userId: String) {
        callManager.joinCall(callId, userId)
    }

    /**
     * The sheet receives applyDevice as a function reference, so a selection goes straight to the
     * call manager.
     */
    fun createDeviceListener(): AudioDeviceBottomSheet = AudioDeviceBottomSheet(::applyDevice)
    fun createSettingsListener(): CameraSettingsSheet = CameraSettingsSheet(::applySettings)
}
