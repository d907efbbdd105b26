/*
 * Keeps one application state that moves between disabled, connection-disabled and
 * connection-enabled, and changes it only in response to events on a shared flow. setSources
 * launches three collectors once. The first applies each event to the state. The second turns the
 * settings and the boolean source into application enable or disable events. The third watches
 * room and support activity and, depending on the current state, emits connection events. All
 * collectors run in one scope on a limited-parallel dispatcher.
 */
package app.appstate

import mu.KLogging
import app.config.ChatRepository
import app.util2.DispatcherProvider
import app.util2.PerformanceReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.data.ApplicationDisabled
import net.quaritor.sabhalib.data.ApplicationDisabledEvent
import net.quaritor.sabhalib.data.ApplicationEnabledEvent
import net.quaritor.sabhalib.data.ApplicationEvent
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionDisabled
import net.quaritor.sabhalib.data.ConnectionDisabledEvent
import net.quaritor.sabhalib.data.ConnectionEnabled
import net.quaritor.sabhalib.data.ConnectionEnabledEvent
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.InactiveChatRoom
import net.quaritor.sabhalib.data.support.InactiveSupport
import net.quaritor.sabhalib.data.support.SupportRequestState

internal class ApplicationStateManager(
    private val dispatcherProvider: DispatcherProvider,
    private val configProvider: ChatRepository,
    private val wakeUpManager: WakeLocks,
) : ChatStateHolder {
    /**
     * Makes setSources launch its collectors at most once; it is set only after all of them have
     * been launched.
     */
    private var started = false
    private val scopeName = "ApplicationScope"
    private val scope: CoroutineScope =
        CoroutineScope(dispatcherProvider.limitedParallelDispatcher(scopeName))
    /**
     * Starts as ApplicationDisabled, so connection events change nothing until an
     * ApplicationEnabledEvent moves the state to ConnectionDisabled.
     */
    private val mutableState: MutableStateFlow<ApplicationState> = MutableStateFlow(ApplicationDisabled)
    override val state: StateFlow<ApplicationState> = mutableState.asStateFlow()
    /**
     * Has no replay and no buffer: emit suspends until subscribers take the event, and an event
     * emitted while nothing subscribes is dropped.
     */
    private val eventFlow = MutableSharedFlow<ApplicationEvent>()
    private val version = "2026.1.1 Build 2"

    override fun setSources(
        roomState: Flow<ChatRoomState>,
        supportState: Flow<SupportRequestState>,
        ipcState: Flow<Boolean>,
    ) {
        if (started) return

        // The event consumer is launched before the two producers that emit into eventFlow.
        collectApplicationEvents()
        collectConnectionEvents(ipcState)
        collectRoomAndSupportState(roomState, supportState)

        PerformanceReporter.startReporting(dispatcherProvider)

        started = true
    }

    private fun disableApplication() {
        mutableState.value = ApplicationDisabled
    }

    private fun enableApplication() {
        // Only ApplicationDisabled changes, to ConnectionDisabled; if the state is already a
        // connection state, it is kept as it is.
        mutableState.update { current ->
            if (current is ApplicationDisabled) ConnectionDisabled else current
        }
    }

    private fun disableConnection() {
        // Changes nothing unless the current state is ConnectionEnabled, so a disabled application
        // stays disabled.
        mutableState.compareAndSet(ConnectionEnabled, ConnectionDisabled)
    }

    private fun enableConnection() {
        // The lock is acquired even when the compareAndSet below fails, for example while the
        // state is ApplicationDisabled.
        wakeUpManager.acquireSessionLock()
        mutableState.compareAndSet(ConnectionDisabled, ConnectionEnabled)
    }

    private fun collectApplicationEvents() {
        scope.launch {
            eventFlow.collect {
                logger.debug { "Application $version event: ${it.name}" }
                when (it) {
                    is ConnectionEnabledEvent -> enableConnection()
                    is ApplicationEnabledEvent -> enableApplication()
                    is ApplicationDisabledEvent -> disableApplication()
                    is ConnectionDisabledEvent -> disableConnection()
                }
            }
        }
    }

    private fun collectConnectionEvents(connected: Flow<Boolean>) {
        scope.launch {
            // For example, chatEnabled false, supportEnabled true and connected true give the pair
            // (true, true), which emits ApplicationEnabledEvent; distinctUntilChanged drops
            // repeats of the same pair.
            combine(configProvider.observeSupportQueue(), connected) { settings, enabled ->
                (settings.chatEnabled || settings.supportEnabled) to enabled
            }
                .distinctUntilChanged()
                .collect { (enabled, isConnected) ->
                    if (enabled && isConnected) {
                        eventFlow.emit(ApplicationEnabledEvent)
                    } else {
                        eventFlow.emit(ApplicationDisabledEvent)
                    }
                }
        }
    }

    private fun collectRoomAndSupportState(
        roomState: Flow<ChatRoomState>,
        supportState: Flow<SupportRequestState>,
    ) {
        // True when the room or the support request is not inactive.
        val combined = combine(roomState, supportState) { room, support ->
            room !is InactiveChatRoom || support !is InactiveSupport
        }
        scope.launch {
            // Restarts on every state change and collects combined again each time. In
            // ConnectionEnabled only false values pass, which emit ConnectionDisabledEvent. In
            // ConnectionDisabled only true values pass, which emit ConnectionEnabledEvent. In
            // ApplicationDisabled nothing is emitted.
            state.transformLatest {
                when (it) {
                    is ConnectionEnabled -> emitAll(combined.filter { r -> !r })
                    is ConnectionDisabled -> emitAll(combined.filter { r -> r })
                    else -> emitAll(emptyFlow<Boolean>())
                }
            }.collect {
                if (it) {
                    eventFlow.emit(ConnectionEnabledEvent)
                } else {
                    eventFlow.emit(ConnectionDisabledEvent)
                }
            }
        }
    }

    companion object : KLogging()
}
