package net.quaritor.sabhalib.view

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import chat.ChatServiceApi
import app.config.ChatRepository
import dialogs.TerminalViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.navigation.ChatNavigationAction
import net.quaritor.sabhalib.data.navigation.ConnectingNavigationAction
import net.quaritor.sabhalib.data.navigation.EndedLocallyNavigationAction
import net.quaritor.sabhalib.data.navigation.EndedRemotelyNavigationAction
import net.quaritor.sabhalib.data.navigation.InactiveNavigationAction
import net.quaritor.sabhalib.data.navigation.NavigationAction
import net.quaritor.sabhalib.data.navigation.NavigationEvent
import net.quaritor.sabhalib.data.navigation.QueueSelectedNavigationAction
import net.quaritor.sabhalib.data.navigation.SupportCanceledNavigationAction
import net.quaritor.sabhalib.data.navigation.SupportDisabledNavigationAction
import net.quaritor.sabhalib.data.navigation.SupportFailedNavigationAction
import net.quaritor.sabhalib.data.support.ActiveSupport
import net.quaritor.sabhalib.data.support.SupportRequestCanceling
import net.quaritor.sabhalib.data.support.SupportRequestClosing
import net.quaritor.sabhalib.data.support.SupportRequestFailed
import net.quaritor.sabhalib.data.support.SupportRequestSubmitting
import net.quaritor.sabhalib.data.support.SupportQueueSelected
import net.quaritor.sabhalib.data.support.SupportRequestRecovering
import net.quaritor.sabhalib.view.chat.ChatMessagesFragmentArgs
import app.util2.zipPairs

internal class SupportNavigationViewModel(
    private val supportManager: SupportManager,
    private val configProvider: ChatRepository,
    private val chatManager: ChatServiceApi
) : ViewModel() {

    /**
     * replay = 1 gives a collector that subscribes late, such as a recreated view, the last
     * navigation event.
     */
    private val navigationEvents = MutableSharedFlow<NavigationEvent>(
        replay = 1
    )

    // Current destination, updated by the nav controller's destination listener
    private val navigationEventState = MutableStateFlow<NavigationEvent?>(null)
    private val destinationListener = createDestinationListener()
    private var navController: NavController? = null
    private var endedRoom: ClosedChatRoom? = null
    private var routingJob: Job? = null

    companion object {
        /**
         * Pops the whole navigation graph, inclusive, so the next destination replaces the back
         * stack and Back does not return to an earlier support screen.
         */
        fun navOptions() = NavOptions.Builder()
            .setPopUpTo(IdResources.navGraph, true)
            .build()
    }

    /**
     * Picks one destination for the current state other than the one shown. The action list is
     * rebuilt on every destination change, so each change gets one routing decision and no more.
     */
    private suspend fun routeNavigationActions(flows: Array<Flow<NavigationAction>>) {
        // The first action from any source that leads off the screen shown decides. first() then
        // cancels the other sources.
        // Position in the array is not a priority. If no source ever emits, this suspends until
        // one does or until collectLatest cancels it.
        merge(*flows)
            .mapNotNull { action ->
                when (action) {
                    is InactiveNavigationAction ->
                        emitNavigationEvent(IdResources.startFragment)

                    is ChatNavigationAction ->
                        emitNavigationEvent(
                            navDest = IdResources.chatMessagesFragment,
                            args = ChatMessagesFragmentArgs(action.roomId).toBundle()
                        )

                    is ConnectingNavigationAction ->
                        emitNavigationEvent(IdResources.connectingFragment)

                    is EndedLocallyNavigationAction ->
                        emitNavigationEvent(IdResources.startFragment)

                    is EndedRemotelyNavigationAction ->
                        emitNavigationEvent(
                            navDest = IdResources.terminalFragment,
                            args = TerminalViewModel(
                                StringIds.endedRemotelyTitle,
                                StringIds.endedRemotelyMessage
                            ).toBundle()
                        )

                    is SupportDisabledNavigationAction ->
                        emitNavigationEvent(IdResources.supportDisabledFragment)

                    is QueueSelectedNavigationAction ->
                        emitNavigationEvent(IdResources.queueSelectedFragment)

                    is SupportFailedNavigationAction ->
                        emitNavigationEvent(
                            navDest = IdResources.terminalFragment,
                            args = TerminalViewModel(
                                StringIds.supportFailedTitle,
                                StringIds.supportFailedMessage
                            ).toBundle()
                        )

                    is SupportCanceledNavigationAction ->
                        emitNavigationEvent(
                            navDest = IdResources.terminalFragment,
                            args = TerminalViewModel(
                                StringIds.supportCanceledTitle,
                                StringIds.supportCanceledMessage
                            ).toBundle()
                        )

                    else -> null
                }
            }
            // A route to the screen already shown is skipped, so routing waits for the next one.
            .first { event -> !isShown(event) }
            .let { navigationEvents.emit(it) }
    }

    /**
     * Compares the screen only: the chat route already skips the shown room (ChatRoomMismatchFlow),
     * and like MainActivity.openChatRoom, the chat screen is not swapped for another room.
     */
    private fun isShown(event: NavigationEvent) = navigationEventState.value?.id == event.id

    /**
     * A request that is left or fails leads off the screens where it is made only, so the start,
     * status and terminal screens stay where a user reaches them with the request already inactive
     * or failed.
     */
    private fun isShownIn(vararg destinations: Int) = navigationEventState.value?.id?.let { it in destinations } == true

    /**
     * The routes to where the request stands pass on nothing while support is off, so the status
     * screen stays (its drawer still leads to an active room). Switched on again, [flow] is
     * collected anew and leads on from there.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> whileSupportEnabled(flow: Flow<T>): Flow<T> =
        configProvider.observeSupportQueue()
            .map { it.supportEnabled }
            .distinctUntilChanged()
            .flatMapLatest { if (it) flow else emptyFlow() }

    /**
     * A room that is already the shown chat room is skipped (ChatRoomMismatchFlow).
     */
    private fun chatActionFlow(): Flow<NavigationAction> =
        chatManager.connectionState()
            .filterIsInstance<ActiveChatRoom>()
            .let { ChatRoomMismatchFlow(it, this) }
            .map { ChatNavigationAction(it.roomId) }
            .let { whileSupportEnabled(it) }

    /**
     * Back on the channel screen, or a cancel that the server answers before the canceled screen
     * shows.
     */
    private fun inactiveActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filter { isShownIn(IdResources.queueSelectedFragment, IdResources.connectingFragment) }
            .let { InactiveNavigationFlow(SupportInactiveFlow(it)) }

    /**
     * The failed screen's Close leads to the start screen, where a queue chosen leaves the failed
     * request (submitQueue takes it as inactive).
     */
    private fun supportFailedActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filterIsInstance<SupportRequestFailed>()
            .filter { isShownIn(IdResources.queueSelectedFragment, IdResources.connectingFragment) }
            .map { SupportFailedNavigationAction }

    /**
     * The support state is read once, when the room closes. A closed room while support is already
     * ended counts as a local end, which endedLocallyActionFlow handles, and not as a remote one.
     * A room the user left counts as a local end too (EndedNavigationMapper), also when it closes
     * after the support request is already inactive.
     * The room stays closed in the chat state, so each closed room routes here once; a later
     * request is not sent back to it.
     */
    private fun endedRemotelyActionFlow(): Flow<NavigationAction> =
        chatManager.connectionState()
            .filterIsInstance<ClosedChatRoom>()
            .filter { it != endedRoom && supportManager.getSupportStateFlow().value !is SupportRequestClosing }
            .onEach { endedRoom = it }
            .let { EndedNavigationFlow(it) }
            .filterIsInstance<NavigationAction>()

    /**
     * A missing chat room leads to the start screen, just like a missing support request.
     */
    private fun noChatRoomActionFlow(): Flow<NavigationAction> =
        chatManager.connectionState()
            .filter { it == null }
            .map { InactiveNavigationAction }

    /**
     * Leads off every screen but the chat room, so a room that is active stays reachable.
     */
    private fun supportDisabledActionFlow(): Flow<NavigationAction> =
        configProvider.observeSupportQueue()
            .filter { !it.supportEnabled && !isShownIn(IdResources.chatMessagesFragment) }
            .map { SupportDisabledNavigationAction }

    /**
     * Checked again whenever either state changes. A room that is null or closed both count as not
     * active.
     */
    private fun endedLocallyActionFlow(): Flow<NavigationAction> =
        zipPairs(supportManager.getSupportStateFlow(), chatManager.connectionState())
            .filter { (supportState, chatRoom) ->
                supportState is SupportRequestClosing && chatRoom !is ActiveChatRoom
            }
            .map { EndedLocallyNavigationAction }

    private fun queueSelectedActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filterIsInstance<SupportQueueSelected>()
            .map { QueueSelectedNavigationAction }
            .let { whileSupportEnabled(it) }

    private fun supportCanceledActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filterIsInstance<SupportRequestCanceling>()
            .map { SupportCanceledNavigationAction }

    private fun connectingActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filterIsInstance<SupportRequestSubmitting>()
            .map { ConnectingNavigationAction }
            .let { whileSupportEnabled(it) }

    /**
     * Accepted and recovering requests keep the user on the connecting screen until the chat room
     * becomes active.
     */
    private fun acceptedActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filterIsInstance<ActiveSupport>()
            .filter { chatManager.connectionState().value !is ActiveChatRoom }
            .map { ConnectingNavigationAction }
            .let { whileSupportEnabled(it) }

    private fun recoveringActionFlow(): Flow<NavigationAction> =
        supportManager.getSupportStateFlow()
            .filterIsInstance<SupportRequestRecovering>()
            .filter { chatManager.connectionState().value !is ActiveChatRoom }
            .map { ConnectingNavigationAction }
            .let { whileSupportEnabled(it) }

    private fun createDestinationListener() =
        NavController.OnDestinationChangedListener { _, destination, arguments ->
            navigationEventState.value = NavigationEvent(destination.id, arguments)
        }

    /**
     * args stays null for destinations that take no arguments.
     */
    private fun emitNavigationEvent(
        @IdRes navDest: Int,
        args: Bundle? = null
    ) = NavigationEvent(navDest, args)

    fun getNavigationEvents() = navigationEvents

    fun getNavigationEventState() = navigationEventState

    /**
     * The controller is kept so onCleared can remove the listener from it.
     */
    fun bindNavController(navController: NavController) {
        this.navController?.removeOnDestinationChangedListener(destinationListener)
        routingJob?.cancel()
        this.navController = navController
        navController.addOnDestinationChangedListener(destinationListener).also {
            routingJob = viewModelScope.launch {
                // Null is filtered out, so routing starts only once the controller reports a
                // destination. Adding the listener reports the current destination if there is
                // one. collectLatest cancels a routing that is still waiting when the destination
                // changes again.
                navigationEventState.filterNotNull().collectLatest {
                    routeNavigationActions(
                        arrayOf(
                            chatActionFlow(),
                            inactiveActionFlow(),
                            supportFailedActionFlow(),
                            endedRemotelyActionFlow(),
                            noChatRoomActionFlow(),
                            supportDisabledActionFlow(),
                            endedLocallyActionFlow(),
                            queueSelectedActionFlow(),
                            supportCanceledActionFlow(),
                            connectingActionFlow(),
                            acceptedActionFlow(),
                            recoveringActionFlow()
                        )
                    )
                }
            }
        }
    }

    /**
     * Removes the listener so the controller stops updating this cleared view model. The reference
     * is then dropped.
     */
    override fun onCleared() {
        super.onCleared()
        navController?.removeOnDestinationChangedListener(destinationListener)
        navController = null
    }
}
