package app.signaling

import android.net.ConnectivityManager
import android.os.Looper
import app.appstate.ChatStateHolder
import app.comm.AndroidCommClient
import app.comm.CommMessage
import app.comm.RawBufferHandler
import app.comm.ServiceMessageSender
import app.comm2.AuthStateHolder
import app.comm2.CommMuxMessage
import app.comm2.MessageChannelHandler
import app.network.NetworkStateMonitor
import app.util2.CrashReporter
import app.util2.DefaultDispatcherProvider
import comm.CommBuffer
import java.util.function.Supplier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.aidl.Connected
import net.quaritor.sabhalib.aidl.Disconnected
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionDisabled
import net.quaritor.sabhalib.data.ConnectionEnabled
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class SignalingControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val agent = Robolectric.setupService(AgentCommService::class.java)
    private val appState = MutableStateFlow<ApplicationState>(ConnectionDisabled)
    private lateinit var server: SignalingServer
    private lateinit var controller: SignalingController

    // The agent installed and bound the way Android would (see AndroidCommClientTest), the server
    // behind it, and the library's comm client, network state and controller on top; then the
    // application enables the connection.
    private fun start(server: SignalingServer) {
        this.server = server.also { it.attach(agent) }
        installAgent(context, agent)

        val mux = AuthStateHolder()
        val channel = MessageChannelHandler()
        val client = AndroidCommClient(context, byteArrayOf(251.toByte()), mapOf(251 to Supplier<CommMessage> { CommMuxMessage() }),
            mapOf(251 to channel), object : RawBufferHandler { override fun handleRawBuffer(buffer: CommBuffer?) = Unit },
            setOf(mux), ServiceMessageSender(), null, null, object : CrashReporter {})
        val network = NetworkStateMonitor(context)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        val holder = object : ChatStateHolder {
            override val state = appState
            override fun setSources(chatRoomStateUpdates: Flow<net.quaritor.sabhalib.data.chat.ChatRoomState>,
                supportRequestStateUpdates: Flow<net.quaritor.sabhalib.data.support.SupportRequestState>,
                unreadCountUpdates: Flow<Boolean>) = Unit
        }
        controller = SignalingController(context, DefaultDispatcherProvider(), SignalingMessageReceiverImpl(), network, holder,
            channel, mux, client)
        appState.value = ConnectionEnabled
    }

    @After
    fun stopServer() = server.close()

    // The binding is delivered on the main looper, so it is run while waiting.
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun connected() = controller.connectionState().value is IConnectedTransport

    private fun <T> request(block: suspend () -> T): T = runBlocking { withTimeout(15_000) { block() } }

    @Test
    fun enabledSignalingSetsUpAnswersPingsGetsResponsesAndSetsUpAgainAfterTheChannelDrops() {
        start(SignalingServer(pingPeriodMillis = 0))
        awaitUntil("connected") { controller.callState().value is Connected }

        val ping = server.pingNow()!!
        awaitUntil("pong") { ping in server.pongs }
        val users = request { controller.fetchUsersByIds(setOf(server.userId)) }
        assertEquals(server.userId, ((users as ResponseSuccess).response as UserGetByIdsResponse).body.users.single().userId)

        server.dropChannel()
        awaitUntil("disconnected") { controller.callState().value is Disconnected }
        server.restoreChannel()
        awaitUntil("connected again") { connected() && server.session != null }
    }

    @Test
    fun refusedSetupIsRetriedUntilTheServerTakesTheSession() {
        start(SignalingServer(pingPeriodMillis = 0).apply { refuseSetups(2) })
        awaitUntil("connected") { connected() && server.session != null }
    }

    @Test
    fun silenceBeyondTheKeepAliveDropsTheTransportAndTheSessionIsSetUpAgain() {
        start(SignalingServer(keepAliveSeconds = 1, pingPeriodMillis = 0))
        awaitUntil("connected") { connected() }
        awaitUntil("keep-alive timeout") { controller.callState().value is Disconnected }
        awaitUntil("connected again") { connected() }
    }

    @Test
    fun errorResponseGivesAFailureAndSetupRequiredSetsUpAgain() {
        start(SignalingServer(pingPeriodMillis = 0))
        awaitUntil("connected") { connected() }
        assertSame(ResponseFailure, request { controller.fetchRoom("no-such-room") })

        server.forgetSession()
        val users = request { controller.fetchUsersByIds(setOf(server.userId)) }
        assertEquals(server.userId, ((users as ResponseSuccess).response as UserGetByIdsResponse).body.users.single().userId)
        assertEquals(true, server.session != null)
    }
}
