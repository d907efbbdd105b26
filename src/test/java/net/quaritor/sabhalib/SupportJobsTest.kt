/*
 * Drives the whole support request lifecycle under Robolectric. start() attaches the agent service
 * to the server, installs the agent and connects a signaling controller. startSupport() then
 * builds the configuration, chat room manager, support manager and navigation view model over that
 * one connection. Two collectors, both children of the recording Job, append each support state
 * name to states and each new navigation target to destinations. Tests drive the agent through
 * byAgent, poll those lists with awaitUntil and assert exact sequences. controller, manager, chat
 * and config are lateinit, so start must run before any test reads them.
 */
package net.quaritor.sabhalib

import android.os.Looper
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigator
import app.appstate.ContextPreferences
import app.config.ChatRepository
import app.config.ChatRepositoryImpl
import app.signaling.ResponseSuccess
import app.signaling.SignalingController
import app.signaling.SignalingMessageReceiverImpl
import app.signaling.awaitUntil
import app.signaling.byAgent
import app.signaling.connectController
import app.signaling.installAgent
import app.util2.DefaultDispatcherProvider
import app.chat.users.ChatUserRepository
import chat.ChatRoomManager
import chat.ChatServiceApi
import dialogs.TerminalViewModel
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.aidl.SabhaChatConfiguration
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionDisabled
import net.quaritor.sabhalib.data.ConnectionEnabled
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.protocol.messages.support.SupportGetResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.support.ActiveSupport
import net.quaritor.sabhalib.data.support.SupportQueue
import net.quaritor.sabhalib.data.support.SupportQueueSelected
import net.quaritor.sabhalib.data.support.SupportRequestState
import net.quaritor.sabhalib.view.SupportNavigationViewModel
import net.quaritor.sabhalib.signaling.protocol.SupportType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The support jobs through the library's own classes: SupportRequestManager over the real signaling
 * controller and the stand-in agent and server, the hosting app's configuration in ChatRepositoryImpl,
 * the stored session in ContextPreferences, and SupportNavigationViewModel's navigation events.
 * The chat rooms through ChatRoomManager, as the program joins it.
 */
@RunWith(RobolectricTestRunner::class)
class SupportJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val agentService = Robolectric.setupService(AgentCommService::class.java)
    private val server = SignalingServer(pingPeriodMillis = 0)
    private val agent = RemoteAgent(server)
    /**
     * Matches the single entry of the JSON list given to onSupportQueueList in startSupport (id 7,
     * name Helpdesk, channel 3), so the parsed queue compares equal to it.
     */
    private val queue = SupportQueue(7, "Helpdesk", 3)
    private val store = ContextPreferences(context)
    private lateinit var controller: SignalingController
    private lateinit var manager: SupportManager
    private lateinit var chat: ChatServiceApi
    private lateinit var config: ChatRepository
    // The support manager only hands the service state its flows; the chat reads its connection and close signals.
    private val serviceState = object : CallStateFlows {
        override fun bindFlows(participants: Flow<SupportRequestState>, status: Flow<app.config.ChatSettings>) = Unit
        override fun stopFlows() = Unit
        override fun getVideoFlow() = null
        // The audio flow always reports true, and the video and participants flows are null.
        override fun getAudioFlow() = MutableStateFlow(true)
        override fun getParticipantsFlow() = null
        // Each call returns a new MutableSharedFlow that nothing emits into, so no CloseChat ever
        // arrives through the status flow.
        override fun getStatusFlow() = MutableSharedFlow<CloseChat>()
        override fun setScreenShare(enabled: Boolean) = Unit
    }
    /**
     * The same receiver goes to connectController, ChatRoomManager and SupportRequestManager, so
     * all three see the same incoming messages.
     */
    private val receiver = SignalingMessageReceiverImpl()
    /**
     * Names of the support states in emission order, starting with the value current when
     * collection begins; cleared on every startSupport.
     */
    private val states = mutableListOf<String>()
    /**
     * Holds fragment ids (Int), room ids (String) or TerminalViewModel values, whichever
     * bindNavigation derives from each event.
     */
    private val destinations = mutableListOf<Any>()
    // What the last start records; a restart stops recording the earlier manager and view model.
    private var recording = Job()

    // The agent installed and bound as in SignalingControllerTest, the controller on top; the
    // hosting app's configuration with support on and one queue; then the support manager and the
    // navigation view model, bound to a navigation controller that navigates as MainActivity does.
    private fun start() {
        server.attach(agentService)
        installAgent(context, agentService)
        // The controller is created while the app state is disabled and enabled just after.
        // Callers therefore wait for an IConnectedTransport instead of assuming the connection is
        // up when start returns.
        val appState = MutableStateFlow<ApplicationState>(ConnectionDisabled)
        controller = connectController(context, appState, receiver)
        appState.value = ConnectionEnabled
        startSupport()
    }

    // What a start of the program builds over the connection: the configuration, the chat room
    // state, the support manager and the navigation.
    private fun startSupport() {

        val host = ChatRepositoryImpl(context)
        // The last argument is the one support(on) varies; 1 here starts with support on.
        host.onConfigChanged(SabhaChatConfiguration(1, 1, 3, 0L, 1))
        host.onSupportQueueList(listOf("""[{"id":7,"name":"Helpdesk","channel":3}]"""))
        config = host
        // The chat room manager shares the controller, receiver, stored session and configuration
        // with the support manager built next, which also takes it as its chat.
        chat = ChatRoomManager(DefaultDispatcherProvider(), controller, receiver, ChatUserRepository(controller, context), serviceState, store, host)
        manager = SupportRequestManager(controller, receiver, DefaultDispatcherProvider(), chat, store, config,
            serviceState)
        // Cancelling the previous Job stops the collectors of the earlier manager and view model.
        // After a restart, states and destinations then hold only what the new pair produces, from
        // empty.
        recording.cancel()
        recording = Job()
        states.clear()
        destinations.clear()
        // On Dispatchers.Unconfined the collector runs in the thread that sets the state, so the
        // name is appended before that call returns.
        CoroutineScope(Dispatchers.Unconfined + recording).launch { manager.supportStateFlow.collect { states += it.name } }
        bindNavigation()
    }

    private fun bindNavigation() {
        val viewModel = SupportNavigationViewModel(manager, config, chat)
        val nav = NavController(context)
        // Only createDestination is overridden, so navigating to these destinations changes the
        // controller's back stack without showing anything.
        val screens = object : Navigator<NavDestination>() {
            override fun createDestination() = NavDestination("screen")
        }
        nav.navigatorProvider.addNavigator("screen", screens)
        nav.graph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java)).apply {
            id = IdResources.navGraph
            // All six destinations the view model can send are registered, so nav.navigate never
            // meets an unknown id.
            listOf(IdResources.startFragment, IdResources.chatMessagesFragment, IdResources.connectingFragment, IdResources.terminalFragment,
                IdResources.queueSelectedFragment, IdResources.supportDisabledFragment).forEach { addDestination(createDestination(screens, it)) }
            setStartDestination(IdResources.startFragment)
        }
        viewModel.bindNavController(nav)
        // Events are collected on the main looper, which Robolectric runs only when it is idled;
        // awaitSettled checks that it is idle.
        CoroutineScope(Dispatchers.Main + recording).launch {
            viewModel.getNavigationEvents().collect {
                // A chat event is recorded by its roomId argument and a terminal event by the
                // TerminalViewModel rebuilt from its arguments. Any other event is recorded by its
                // fragment id.
                val shown = if (it.id == IdResources.chatMessagesFragment) it.args!!.getString("roomId")!!
                    else if (it.id == IdResources.terminalFragment) TerminalViewModel.fromBundle(it.args!!) else it.id
                // A repeat of the last recorded target is dropped, so the same screen sent twice
                // in a row appears once.
                if (destinations.lastOrNull() != shown) destinations += shown
                // Each event is navigated to as MainActivity does.
                nav.navigate(it.id, it.args, SupportNavigationViewModel.navOptions())
            }
        }
    }

    private fun createDestination(navigator: Navigator<NavDestination>, destinationId: Int) =
        navigator.createDestination().apply { id = destinationId }

    /**
     * Closes the server after each test.
     */
    @After
    fun stopServer() = server.close()

    // A navigation that keeps going fails the test rather than holding it.
    private fun awaitUntil(what: String, condition: () -> Boolean) = awaitUntil(what, { "states $states, shown $destinations" }) {
        check(destinations.size < 20) { "navigation loops: $destinations" }
        condition()
    }

    // The server answers nothing while [block] runs, so a state that lasts one round trip is seen.
    private fun heldByServer(block: () -> Unit) {
        // held tells the test thread the server thread is inside onServer; release keeps it there
        // until block ends.
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        Thread { server.onServer { held.countDown(); release.await() } }.start()
        // Block runs only after the server is parked. The finally releases it even when block
        // throws, otherwise the server thread would wait forever.
        held.await()
        try { block() } finally { release.countDown() }
    }

    /**
     * Runs a suspend call from the test thread; one that takes longer than 10 seconds fails with a
     * timeout.
     */
    private fun <T> request(block: suspend () -> T): T = runBlocking { withTimeout(10_000) { block() } }

    private fun state() = manager.supportStateFlow.value

    /**
     * Null unless the current state is an ActiveSupport.
     */
    private fun roomOfRequest() = (state() as? ActiveSupport)?.request?.roomId

    private fun selectAndSubmit(type: SupportType) {
        start()
        // Waits for the connection before the first call, because a call made from the wrong state
        // is ignored, as callsActOnlyFromTheirStates shows.
        awaitUntil("connected") { controller.connectionState().value is IConnectedTransport }
        manager.submitQueue(queue)
        awaitUntil("queue selected shown") { destinations.lastOrNull() == IdResources.queueSelectedFragment }
        manager.setSupportListener(type)
        // Leaves the manager in SupportRequestNew, with the queue selected and a request type set.
        awaitUntil("queued") { state().name == "SupportRequestNew" }
    }

    @Test
    fun theHostingAppsQueuesAreOfferedAndChoosingOneSelectsIt() {
        start()
        // observeTyping's first value is the list parsed from the queue JSON, here only queue.
        assertEquals(listOf(queue), request { config.observeTyping().first() })
        manager.submitQueue(queue)
        awaitUntil("queue selected shown") { destinations.lastOrNull() == IdResources.queueSelectedFragment }
        // The first name is the state current when the collector started, before submitQueue
        // changed it.
        assertEquals(listOf("SupportRequestInactive", "SupportQueueSelected"), states)
        // The hosting app switches support off while the queue is chosen: the status screen shows, and stays;
        // on again, the queue is still chosen.
        support(on = 0)
        awaitSettled("status", IdResources.supportDisabledFragment)
        support(on = 1)
        awaitSettled("queue selected again", IdResources.queueSelectedFragment)
        // The disabled screen appears once between the two queue screens, because repeats of the
        // last entry are not recorded.
        assertEquals(listOf(IdResources.queueSelectedFragment, IdResources.supportDisabledFragment, IdResources.queueSelectedFragment), destinations)
    }

    /**
     * Sends the start configuration again with only its last argument changed: 0 turns support
     * off, 1 turns it on.
     */
    private fun support(on: Int) = (config as ChatRepositoryImpl).onConfigChanged(SabhaChatConfiguration(1, 1, 3, 0L, on))

    /**
     * Also requires the main looper to be idle, so no queued navigation event can still change the
     * last entry.
     */
    private fun awaitSettled(what: String, shown: Any) =
        awaitUntil("$what shown and settled") { destinations.lastOrNull() == shown && shadowOf(Looper.getMainLooper()).isIdle }

    @Test
    fun supportSwitchedOffKeepsTheRequestAndOneScreenAndOnAgainLeadsToWhereItStands() {
        selectAndSubmit(SupportType.TEXT)
        awaitUntil("connecting shown") { destinations.lastOrNull() == IdResources.connectingFragment }
        support(on = 0)
        awaitSettled("status", IdResources.supportDisabledFragment)
        // The agent accepts while support is off; the request becomes active, but the status
        // screen stays.
        val roomId = byAgent { agent.acceptSupport() }
        awaitUntil("accepted") { roomOfRequest() == roomId }
        awaitSettled("status with the room active", IdResources.supportDisabledFragment)
        support(on = 1)
        awaitSettled("the room", roomId)
        // Off in the room, the room stays.
        support(on = 0)
        awaitSettled("the room with support off", roomId)
        assertEquals(listOf(IdResources.queueSelectedFragment, IdResources.connectingFragment, IdResources.supportDisabledFragment, roomId),
            destinations)
        // drop(2) skips Inactive and QueueSelected; distinct folds repeated names into one.
        assertEquals(listOf("SupportRequestSubmitting", "SupportRequestNew", "SupportRequestInProgress"), states.drop(2).distinct())
        // The server saw exactly one support request through the off and on switches.
        assertEquals(1, server.requests.size)
    }

    @Test
    fun aSubmittedRequestIsQueuedThenAcceptedWithItsRoom() {
        selectAndSubmit(SupportType.VIDEO_CALL)
        val roomId = byAgent { agent.acceptSupport() }
        // The recorder appends each state just after it is set.
        awaitUntil("accepted") { roomOfRequest() == roomId && states.size == 5 }
        assertEquals(listOf("SupportRequestInactive", "SupportQueueSelected", "SupportRequestSubmitting", "SupportRequestNew",
            "SupportRequestInProgress"), states)
        assertEquals(SupportType.VIDEO_CALL, (state() as ActiveSupport).request.type)
        awaitUntil("chat room shown") { destinations.lastOrNull() == roomId }
        assertEquals(listOf(IdResources.queueSelectedFragment, IdResources.connectingFragment, roomId), destinations)
    }

    @Test
    fun cancelWhileWaitingCancelsTheRequest() {
        selectAndSubmit(SupportType.TEXT)
        // While the server is parked, the cancel request gets no answer, yet the canceled screen
        // is already shown.
        heldByServer {
            manager.startSupport()
            awaitUntil("canceled shown") { destinations.lastOrNull() == terminal(StringIds.supportCanceledTitle, StringIds.supportCanceledMessage) }
        }
        awaitUntil("inactive") { states.lastOrNull() == "SupportRequestInactive" }
        assertEquals(listOf("SupportRequestNew", "SupportRequestCanceling", "SupportRequestInactive"), states.takeLast(3))
        // After the cancel, the server lists no open request for the user.
        assertEquals(emptyList<Any>(), openRequests())
    }

    /**
     * Recorded terminal entries are compared with this value through equals.
     */
    private fun terminal(title: Int, message: Int) = TerminalViewModel(title, message)

    @Test
    fun theAgentEndingTheSessionOrFailingTheRequestEndsIt() {
        selectAndSubmit(SupportType.TEXT)
        val roomId = byAgent { agent.acceptSupport() }
        awaitUntil("accepted") { roomOfRequest() == roomId }
        awaitUntil("chat room shown") { destinations.lastOrNull() == roomId }
        byAgent { agent.endSession() }
        awaitUntil("inactive") { state().name == "SupportRequestInactive" }
        // Checked with in rather than as the last entry, since later navigation may follow the
        // ended screen.
        awaitUntil("ended shown") { terminal(StringIds.endedRemotelyTitle, StringIds.endedRemotelyMessage) in destinations }

        // The same manager starts a second request after the first one ended.
        manager.submitQueue(queue)
        awaitUntil("queue selected") { state().name == "SupportQueueSelected" }
        manager.setSupportListener(SupportType.AUDIO_CALL)
        awaitUntil("queued") { state().name == "SupportRequestNew" }
        byAgent { agent.failSupport() }
        awaitUntil("failed") { state().name == "SupportRequestFailed" }
        awaitUntil("failed shown") { destinations.lastOrNull() == terminal(StringIds.supportFailedTitle, StringIds.supportFailedMessage) }
    }

    @Test
    fun aRestartWithAStoredRequestRecoversItAndReturnsToItsRoom() {
        selectAndSubmit(SupportType.TEXT)
        val roomId = byAgent { agent.acceptSupport() }
        awaitUntil("accepted") { roomOfRequest() == roomId }

        // Builds a new configuration, chat, manager and navigation over the still connected
        // controller and the same stored session. The new manager finds the stored request and
        // recovers it.
        startSupport()
        awaitUntil("recovered") { roomOfRequest() == roomId && states.lastOrNull() == "SupportRequestInProgress" }
        // The recovered request may be answered twice (the fetch on connect and the stored state).
        assertEquals(listOf("SupportRequestRecovering", "SupportRequestInProgress"), states.filter { it != "SupportRequestInactive" }.distinct())
        // The room comes back with the room history that every new connection fetches.
        server.dropChannel()
        // Dropping and restoring the channel forces a new connection, whose room history fetch
        // brings the room back.
        awaitUntil("disconnected") { controller.connectionState().value !is IConnectedTransport }
        server.restoreChannel()
        awaitUntil("its room shown") { destinations.lastOrNull() == roomId }
        // destinations was cleared by startSupport, so only what follows the restart is compared.
        assertEquals(listOf(IdResources.connectingFragment, roomId), destinations)
    }

    /**
     * Reads the user's open requests from the server; any answer other than a successful
     * SupportGetResponse throws a cast exception and fails the test.
     */
    private fun openRequests() = ((request { controller.fetchCurrentUser() } as ResponseSuccess).response as SupportGetResponse).body.requests

    // State rules: each call acts only from the states it belongs to.
    @Test
    fun callsActOnlyFromTheirStates() {
        start()
        awaitUntil("connected") { controller.connectionState().value is IConnectedTransport }
        // Neither a request type nor a start is accepted before a queue is chosen, so both calls
        // leave the state unchanged.
        manager.setSupportListener(SupportType.TEXT)
        manager.startSupport()
        manager.submitQueue(queue)
        // A second queue while one is already selected is ignored, so queueId stays 7.
        manager.submitQueue(SupportQueue(8, "Other", 1))
        awaitUntil("queue selected") { state().name == "SupportQueueSelected" }
        assertEquals(7, (state() as SupportQueueSelected).queueId)
        // From SupportQueueSelected, startSupport returns to Inactive without sending a request;
        // openRequests confirms it below.
        manager.startSupport()
        awaitUntil("inactive") { states.size == 3 }
        assertEquals(listOf("SupportRequestInactive", "SupportQueueSelected", "SupportRequestInactive"), states)
        assertEquals(emptyList<Any>(), openRequests())
    }
    @Test
    fun closingARequestWithARoomLeavesTheRoom() {
        selectAndSubmit(SupportType.TEXT)
        val roomId = byAgent { agent.acceptSupport() }
        awaitUntil("accepted") { roomOfRequest() == roomId }
        awaitUntil("chat room shown") { destinations.lastOrNull() == roomId }
        manager.startSupport()
        awaitUntil("inactive") { states.lastOrNull() == "SupportRequestInactive" }
        assertEquals(listOf("SupportRequestInProgress", "SupportRequestClosing", "SupportRequestInactive"), states.takeLast(3))
        // The room the user left closes as closed by the user: the local end, back at the start screen.
        awaitUntil("room closed") { chat.connectionState().value == ClosedChatRoom(roomId, closedByUser = true) }
        awaitUntil("start shown and settled") { destinations.lastOrNull() == IdResources.startFragment && shadowOf(Looper.getMainLooper()).isIdle }
        assertEquals(listOf(IdResources.queueSelectedFragment, IdResources.connectingFragment, roomId, IdResources.startFragment), destinations)
        assertEquals(emptyList<Any>(), openRequests())
    }
}
