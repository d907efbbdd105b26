/*
 * Supplies shared flows: a service state built from the signaling client's call state and the
 * network state, a boolean set by setScreenShare, Unit pulses sent by stopFlows, and CloseChat
 * signals derived in bindFlows. Emissions from stopFlows and bindFlows run in a coroutine scope on
 * the main dispatcher. The battery-optimization flag is held only in memory.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch

import net.quaritor.sabhalib.aidl.Authorized
import net.quaritor.sabhalib.aidl.NetworkState
import net.quaritor.sabhalib.aidl.ServiceState
import net.quaritor.sabhalib.aidl.Trusted
import net.quaritor.sabhalib.aidl.WebSocketState

import net.quaritor.sabhalib.data.support.InactiveSupport
import net.quaritor.sabhalib.data.support.SupportRequestState

import app.config.ChatSettings
import app.network.StateProvider
import app.signaling.RtcSignalingClient
import app.util2.CrashReporter

class ServiceStateRepository(
    private val networkManager: StateProvider,
    private val signalingClient: RtcSignalingClient,
    private val crashReporter: CrashReporter,
) : SabhaContext {

    private val authorized = Authorized("")

    private val trusted = Trusted()

    /**
     * Combines the signaling client's web socket state
     * with the current network state into a [ServiceState].
     */
    private val states: Flow<ServiceState> = buildStates()

    /**
     * Starts as false. A StateFlow ignores writes equal to its current value, so calling
     * setScreenShare again with the same value emits nothing.
     */
    private val mutableEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val enabled: StateFlow<Boolean> = mutableEnabled.asStateFlow()

    /**
     * There is no replay and no buffer, so emit waits for every current subscriber, and a pulse
     * sent while nobody is collecting is lost.
     */
    private val mutableEvents = MutableSharedFlow<Unit>()

    private val events: SharedFlow<Unit> = mutableEvents.asSharedFlow()

    private var batteryOptimizationAsked = false

    /**
     * With a replay of 0, CloseChat signals sent while nobody collects getStatusFlow are dropped.
     */
    private val mutableSignals = MutableSharedFlow<CloseChat>()

    private val signals = mutableSignals.asSharedFlow()

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * combine emits nothing until both sources have emitted once, then one ServiceState for each
     * change of either source. The auth and trust parts are the same objects every time.
     */
    private fun buildStates(): Flow<ServiceState> = combine(
        signalingClient.callState(),
        networkManager.stateFlow(),
    ) { callStatus: Any, networkStatus: NetworkState ->
        ServiceState(
            networkState = networkStatus,
            authState = authorized,
            webSocketState = callStatus as WebSocketState,
            trustedState = trusted
        )
    }

    override fun getVideoFlow(): Flow<ServiceState> {
        return states
    }

    override fun getAudioFlow(): StateFlow<Boolean> {
        return enabled
    }

    override fun setScreenShare(value: Boolean) {
        mutableEnabled.value = value
    }

    override fun getParticipantsFlow(): SharedFlow<Unit> {
        return events
    }

    override fun getStatusFlow(): SharedFlow<CloseChat> {
        return signals
    }

    override fun isBatteryOptimizationAsked(): Boolean = batteryOptimizationAsked

    override fun markBatteryOptimizationAsked(asked: Boolean) {
        batteryOptimizationAsked = asked
    }

    override fun stopFlows() {
        // Launched so the caller does not wait for slow subscribers.
        scope.launch {
            mutableEvents.emit(Unit)
        }
    }

    override fun bindFlows(supportState: Flow<SupportRequestState>, chatSettings: Flow<ChatSettings>) {
        // Each call starts another collection, so binding twice sends every signal twice.
        scope.launch {
            // Example: chatEnabled true, supportEnabled false and an InactiveSupport state emit
            // CloseChat. When both settings are true, both derived flags are false and nothing is
            // emitted. When both settings are false, CloseChat is always emitted.
            combineTransform(supportState, chatSettings) { state, settings ->
                val inactiveSupport = state is InactiveSupport
                val chatEnabled = settings.chatEnabled && !settings.supportEnabled
                val supportEnabled = !settings.chatEnabled && settings.supportEnabled
                // Signal when the enabled features don't fit the current support state
                if (!settings.chatEnabled && !settings.supportEnabled ||
                    chatEnabled && inactiveSupport ||
                    supportEnabled && !inactiveSupport
                ) {
                    emit(CloseChat)
                }
            }.collect(mutableSignals)
        }
    }
}
