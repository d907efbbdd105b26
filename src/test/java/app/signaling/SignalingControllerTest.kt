/*
 * Runs the signaling controller end to end against the SignalingServer attached to the installed
 * agent. The tests cover setup, pings, requests, dropped channels, refused setups, keep-alive
 * expiry and lost sessions. start wires the server, the agent and the controller in that order and
 * enables the connection last. Tests then wait with awaitUntil, which runs the main looper, on the
 * controller's callState or connectionState and on the server's session. request runs one
 * suspending call under a time limit, and the server is closed after every test.
 */
package app.signaling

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
        // The server is attached to the agent before the agent is installed and before the
        // controller exists.
        this.server = server.also { it.attach(agent) }
        installAgent(context, agent)

        controller = connectController(context, appState)
        // Enabling comes last, once everything the connection needs has been built.
        appState.value = ConnectionEnabled
    }

    @After
    fun stopServer() = server.close()

    /**
     * Reads the transport state, which is a different flow from the callState some waits use.
     */
    private fun connected() = controller.connectionState().value is IConnectedTransport

    /**
     * Fails with a timeout after 15 s instead of hanging the test.
     */
    private fun <T> request(block: suspend () -> T): T = runBlocking { withTimeout(15_000) { block() } }

    @Test
    fun enabledSignalingSetsUpAnswersPingsGetsResponsesAndSetsUpAgainAfterTheChannelDrops() {
        start(SignalingServer(pingPeriodMillis = 0))
        awaitUntil("connected") { controller.callState().value is Connected }

        val ping = server.pingNow()!!
        // The pong is matched to this ping by the value pingNow returned.
        awaitUntil("pong") { ping in server.pongs }
        val users = request { controller.fetchUsersByIds(setOf(server.userId)) }
        assertEquals(server.userId, ((users as ResponseSuccess).response as UserGetByIdsResponse).body.users.single().userId)

        server.dropChannel()
        awaitUntil("disconnected") { controller.callState().value is Disconnected }
        server.restoreChannel()
        // Needs both sides: the controller connected and the server holding a session again.
        awaitUntil("connected again") { connected() && server.session != null }
    }

    @Test
    fun refusedSetupIsRetriedUntilTheServerTakesTheSession() {
        start(SignalingServer(pingPeriodMillis = 0).apply { refuseSetups(2) })
        // Two setups are refused, so success takes at least a third attempt.
        awaitUntil("connected") { connected() && server.session != null }
    }

    @Test
    fun silenceBeyondTheKeepAliveDropsTheTransportAndTheSessionIsSetUpAgain() {
        // With a keep-alive of 1 s and no traffic, the controller drops the transport on its own
        // and then reconnects.
        start(SignalingServer(keepAliveSeconds = 1, pingPeriodMillis = 0))
        awaitUntil("connected") { connected() }
        awaitUntil("keep-alive timeout") { controller.callState().value is Disconnected }
        awaitUntil("connected again") { connected() }
    }

    @Test
    fun errorResponseGivesAFailureAndSetupRequiredSetsUpAgain() {
        start(SignalingServer(pingPeriodMillis = 0))
        awaitUntil("connected") { connected() }
        // ResponseFailure is a single object, so the error response must map to that very
        // instance.
        assertSame(ResponseFailure, request { controller.fetchRoom("no-such-room") })

        server.forgetSession()
        // The server no longer knows the session, yet the request succeeds and a session exists
        // again, so the controller set one up and still got the response.
        val users = request { controller.fetchUsersByIds(setOf(server.userId)) }
        assertEquals(server.userId, ((users as ResponseSuccess).response as UserGetByIdsResponse).body.users.single().userId)
        assertEquals(true, server.session != null)
    }
}
