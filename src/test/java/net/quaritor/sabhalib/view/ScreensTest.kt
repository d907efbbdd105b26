package net.quaritor.sabhalib.view

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.audio.AudioThreadHandler
import app.signaling.awaitUntil
import app.signaling.byAgent
import app.signaling.installAgent
import com.google.android.material.navigation.NavigationView
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.BaseApplicationImpl
import net.quaritor.sabhalib.CallManagerImpl
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.SabhaContextService
import net.quaritor.sabhalib.aidl.ISabhaCallService
import net.quaritor.sabhalib.aidl.ISabhaLibraryContext
import net.quaritor.sabhalib.aidl.SabhaChatConfiguration
import net.quaritor.sabhalib.chat.data.ChatMessage
import net.quaritor.sabhalib.chat.data.ChatRoom
import net.quaritor.sabhalib.chat.data.ChatRoomUsers
import net.quaritor.sabhalib.aidl.chat.ISabhaChatService
import net.quaritor.sabhalib.aidl.chat.ISabhaChatServiceObserver
import net.quaritor.sabhalib.chat.data.TypingNotification
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.call.NoCall
import net.quaritor.sabhalib.data.call.RingStateRinging
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.signaling.protocol.CallMode
import net.quaritor.sabhalib.signaling.protocol.CallStatus
import net.quaritor.sabhalib.view.call.CallActivity
import net.quaritor.sabhalib.view.call.RingActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.android.controller.ActivityController
import net.quaritor.sabhalib.view.chat.ChatMessagesFragment
import net.quaritor.sabhalib.view.support.ConfigurationsFragment
import net.quaritor.sabhalib.view.support.ConnectingFragment
import net.quaritor.sabhalib.view.support.ContactOptionsFragment
import net.quaritor.sabhalib.view.support.SelectQueueFragment
import net.quaritor.sabhalib.view.support.TerminalFragment
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowNetwork
import solsaRen.peerconnection.PeerCallInfo

/**
 * The screens as a user reaches them: the Application from the manifest builds the graph, the
 * hosting app binds the library's service and gives its configuration, MainActivity starts, and
 * the stand-in agent and server answer.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val agentService = Robolectric.setupService(AgentCommService::class.java)
    internal val server = SignalingServer(pingPeriodMillis = 0)
    internal val agent = RemoteAgent(server)
    private lateinit var library: ISabhaLibraryContext
    private lateinit var calls: ISabhaCallService
    internal lateinit var screen: ActivityController<MainActivity>
    internal lateinit var callScreen: ActivityController<CallActivity>
    internal val activity get() = screen.get()

    // The texts a view shows, its children's included.
    internal fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()

    internal fun start(queues: String = """[{"id":7,"name":"Helpdesk","channel":3}]""") {
        server.attach(agentService)
        installAgent(app, agentService)
        // The hosting app's part: bind, then give the chat configuration and the queues.
        library = ISabhaLibraryContext.Stub.asInterface(Robolectric.setupService(SabhaContextService::class.java).onBind(Intent()))
        // The network comes up once the library watches it.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        calls = ISabhaCallService.Stub.asInterface(library.getService("net.quaritor.sabhalib.aidl.ISabhaCallService"))
        calls.onSabhaChatConfig(SabhaChatConfiguration(1, 1, 3, 0L, 1))
        calls.onSupportQueueList(listOf(queues))
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stopServer() {
        // A call left open keeps the process-wide media engine recording into the next test.
        if (::screen.isInitialized) activity.callManager.resetState()
        // Its audio stop runs on the audio thread, while this test's Android is still up.
        shadowOf(AudioThreadHandler.getHandler().looper).idle()
        server.close()
    }

    private fun shown(): Fragment? =
        (activity.supportFragmentManager.findFragmentById(IdResources.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    internal fun awaitUntil(what: String, condition: () -> Boolean) = awaitUntil(what, { "shown ${shown()}" }, condition = condition)

    // The view of that id that a user sees: the innermost shown one (a layout may hold a button of
    // its own id), on the screen or in [root], such as a dialog's.
    private fun seen(id: Int, root: View = shown()!!.requireView()): View? =
        (root as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { seen(id, group.getChildAt(it)) } }
            ?: root.takeIf { it.id == id && it.isShown }

    // Taps the view of that id that a user sees, once it is enabled.
    private fun click(id: Int, root: () -> View = { shown()!!.requireView() }) {
        awaitUntil("$id enabled") { seen(id, root())?.isEnabled == true }
        assertTrue(seen(id, root())!!.performClick())
    }

    // The dialog that the shown screen shows.
    private fun dialog(): View = (shown()!!.childFragmentManager.fragments.single() as DialogFragment).requireDialog().window!!.decorView

    // The screen, once it is shown, stays shown while the app runs on.
    private fun awaitStays(what: String, screen: Class<out Fragment>) {
        awaitUntil(what) { screen.isInstance(shown()) }
        val first = shown()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(20) { repeat(100) { if (!looper.isIdle) looper.runOneTask() }; Thread.sleep(5) }
        assertTrue("$what stays", first === shown())
    }

    @Test
    fun theAppStartsOnTheSelectQueueScreenWithTheHostingAppsQueue() {
        assertTrue(app is BaseApplicationImpl)
        start()
        awaitUntil("select queue") { shown() is SelectQueueFragment }
        awaitUntil("the queue") { shown()!!.requireView().findViewById<TextView>(R.id.queue_select).text.toString() == "Helpdesk" }
    }

    @Test
    fun nextIsDisabledWhileNoneOfTheHostingAppsQueuesIsChosen() {
        start("""[{"id":7,"name":"Helpdesk","channel":3},{"id":8,"name":"Billing","channel":1},{"id":9,"name":"Sales","channel":2}]""")
        awaitUntil("the queues") { (shown() as? SelectQueueFragment)?.view?.findViewById<AutoCompleteTextView>(R.id.queue_select)?.adapter?.count == 3 }
        assertFalse(seen(IdResources.nextButton)!!.isEnabled)
    }

    internal fun chooseQueueAndChannel(channel: Int = R.id.text_button) {
        awaitUntil("the queue") { (shown() as? SelectQueueFragment)?.view?.findViewById<TextView>(R.id.queue_select)?.text?.toString() == "Helpdesk" }
        click(IdResources.nextButton)
        awaitUntil("contact options") { shown() is ContactOptionsFragment }
        click(channel)
    }

    @Test
    fun choosingAQueueAndAChannelWaitsOnConnectingAndCancelAsksFirst() {
        start()
        // Back on the channel screen leaves the chosen queue for the start screen.
        awaitUntil("the queue") { (shown() as? SelectQueueFragment)?.view?.findViewById<TextView>(R.id.queue_select)?.text?.toString() == "Helpdesk" }
        click(IdResources.nextButton)
        awaitUntil("contact options") { shown() is ContactOptionsFragment }
        click(IdResources.backButton)
        awaitStays("the start after Back", SelectQueueFragment::class.java)

        chooseQueueAndChannel()
        awaitUntil("connecting") { shown() is ConnectingFragment }
        click(IdResources.cancelButton)
        awaitUntil("the cancel question") { shown()!!.childFragmentManager.findFragmentByTag("CancelSupportDialogFragment") != null }
        // The server answers the cancel at once: the user leaves the connecting screen.
        click(R.id.confirm_button, ::dialog)
        awaitUntil("the start or the canceled screen") { shown() is SelectQueueFragment || shown() is TerminalFragment }
    }

    @Test
    fun theAgentAcceptsIntoTheChatRoomAndEndingShowsTheTerminalScreen() {
        start()
        chooseQueueAndChannel()
        awaitUntil("connecting") { shown() is ConnectingFragment }
        byAgent { agent.acceptSupport() }
        awaitUntil("the chat room") { shown() is ChatMessagesFragment }
        byAgent { agent.endSession() }
        awaitUntil("the terminal screen") { shown() is TerminalFragment }
        // Its Close leads to the start screen, which stays though the ended room stays closed.
        click(R.id.close_button, ::dialog)
        awaitStays("the start after the ended screen", SelectQueueFragment::class.java)

        // A request the agent fails shows the failed screen; its Close leads to the start screen,
        // which stays, and a queue chosen there leaves the failed request.
        chooseQueueAndChannel()
        awaitUntil("connecting") { shown() is ConnectingFragment }
        awaitUntil("the request") { byAgent { runCatching { agent.failSupport() }.isSuccess } }
        awaitUntil("the failed screen") { (shown() as? TerminalFragment)?.view?.findViewById<TextView>(R.id.terminal_title)?.text == app.getString(R.string.support_failed_title) }
        click(R.id.close_button, ::dialog)
        awaitStays("the start after the failed screen", SelectQueueFragment::class.java)
        chooseQueueAndChannel()
        awaitUntil("connecting again") { shown() is ConnectingFragment }
    }

    @Test
    fun anAgentsMessageWhileTheChatIsHiddenIsNotifiedAndItsReplyIsSent() {
        start()
        val rooms = CopyOnWriteArrayList<String?>()
        ISabhaChatService.Stub.asInterface(library.getService("net.quaritor.sabhalib.aidl.chat.ISabhaChatService"))
            .registerChatObserver(object : ISabhaChatServiceObserver.Stub() {
                override fun onActiveSupportRoomId(roomId: String?) { rooms += roomId }
                override fun onAcknowledgedMessage(message: ChatMessage?) = Unit
                override fun onMessage(message: ChatMessage?) = Unit
                override fun onRoom(room: ChatRoom?) = Unit
                override fun onRoomClose(roomId: String?) = Unit
                override fun onRoomUsers(users: ChatRoomUsers?) = Unit
                override fun onTypingNotification(notification: TypingNotification?) = Unit
            })
        chooseQueueAndChannel()
        // The agent accepts once the request is there.
        var roomId: String? = null
        awaitUntil("the request") { roomId = byAgent { runCatching { agent.acceptSupport() }.getOrNull() }; roomId != null }
        awaitUntil("the room") { roomId in rooms }
        // A message while the chat room is shown is not notified.
        awaitUntil("the chat room") { shown() is ChatMessagesFragment }
        byAgent { agent.sendMessage("Is it on?") }
        awaitUntil("the message row") { "Is it on?" in texts(shown()!!.requireView()) }
        screen.pause().stop()
        // The chat room's stop reaches the app's screen events before the agent writes.
        shadowOf(Looper.getMainLooper()).idle()
        byAgent { agent.sendMessage("Can you restart it?") }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitUntil("the notification") { notifications.allNotifications.singleOrNull()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() == "Can you restart it?" }
        assertEquals(1, notifications.allNotifications.single().number)

        val reply = notifications.allNotifications.single().actions[0]
        val answer = Intent()
        RemoteInput.addResultsToIntent(reply.remoteInputs, answer, Bundle().apply { putCharSequence("key_text_reply", "Done") })
        reply.actionIntent.send(app, 0, answer)
        awaitUntil("the reply at the agent") { agent.received.any { (it as? ChatMessageEvent)?.body?.chatMessage?.content == "Done" } }
        awaitUntil("the notification gone") { notifications.allNotifications.isEmpty() }
    }

    private lateinit var ring: ActivityController<RingActivity>

    // An agent's audio call in a video support room, accepted on the ring screen; gives the banner and the call's id.
    private fun answeredCall(): Pair<View, String> {
        start()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Only a call support room rings.
        chooseQueueAndChannel(R.id.video_button)
        awaitUntil("the request") { byAgent { runCatching { agent.acceptSupport() }.getOrNull() } != null }
        awaitUntil("the chat room") { shown() is ChatMessagesFragment }
        val rings = (activity.callManager as CallManagerImpl).ringStateProvider.state
        val callId = byAgent { agent.inviteToCall(CallMode.AUDIO_CALL_MODE) }
        awaitUntil("ringing") { rings.value is RingStateRinging }
        val banner = activity.findViewById<View>(IdResources.callBanner)
        assertEquals(View.GONE, banner.visibility)

        ring = Robolectric.buildActivity(RingActivity::class.java, RingActivity.createIntent(app, true)).setup()
        assertTrue(ring.get().findViewById<View>(R.id.audio_accept_button).performClick())
        awaitUntil("the banner") { banner.visibility == View.VISIBLE }
        return banner to callId
    }

    @Test
    fun anAnsweredCallShowsTheBannerThatLeadsBackToTheCallScreen() {
        val (banner, _) = answeredCall()
        // The accept itself starts the call screen; only the banner's start is looked at.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        assertTrue(banner.performClick())
        assertEquals(CallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * The call screen of an accepted call on a device with a microphone and two cameras (front, and
     * back turned by 90 degrees) that the user lets the app use, its media connected to the agent's console.
     */
    internal fun activeCallScreen(): CallActivity {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        listOf(CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK).forEachIndexed { id, facing ->
            cameras.addCamera("$id", ShadowCameraCharacteristics.newCameraCharacteristics().also {
                shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
                shadowOf(it).set(CameraCharacteristics.SENSOR_ORIENTATION, id * 90)
            })
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        answeredCall()
        byAgent { agent.answerMedia() }
        // The call screen the accept starts.
        callScreen = Robolectric.buildActivity(CallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val call = callScreen.get()
        // The ring screen, finished by the accept, goes once the call screen is up.
        ring.pause().stop().destroy()
        awaitUntil("the media connected") {
            (call.callManager.callFlow().value as? ActiveCall)?.clients?.singleOrNull()?.callInfo?.connectionState == PeerCallInfo.ConnectionState.CONNECTED
        }
        return call
    }

    @Test
    fun theCallScreenShowsTheCallToTheAgentAndItsHangUpEndsIt() {
        val call = activeCallScreen()
        val callId = server.calls.keys.last()
        val manager = activity.callManager as CallManagerImpl
        assertTrue(agent.received.any { it is MediaDescriptionRequest })
        awaitUntil("the microphone at the agent") { server.calls[callId]!!.media[server.userId]?.tracks?.isNotEmpty() == true }

        generateSequence { shadowOf(app).nextStartedActivity }.count()
        assertTrue(call.findViewById<View>(R.id.disconnect_button).performClick())
        awaitUntil("no call") { manager.callFlow().value is NoCall }
        awaitUntil("ended at the agent") { server.calls[callId]!!.status == CallStatus.ENDED }
        // The call screen closes onto the chat room the user came from, opening no other screen.
        awaitUntil("the call screen closed") { call.isFinishing }
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(shown() is ChatMessagesFragment)
    }

    @Test
    fun supportSwitchedOffShowsTheStatusScreenWhoseDrawerLeadsToTheActiveRoom() {
        start()
        chooseQueueAndChannel()
        awaitUntil("connecting") { shown() is ConnectingFragment }
        calls.onSabhaChatConfig(SabhaChatConfiguration(1, 1, 3, 0L, 0))
        awaitStays("the status screen", ConfigurationsFragment::class.java)
        // On again, the user is back where the request stands; off again, the status screen.
        calls.onSabhaChatConfig(SabhaChatConfiguration(1, 1, 3, 0L, 1))
        awaitStays("connecting again", ConnectingFragment::class.java)
        calls.onSabhaChatConfig(SabhaChatConfiguration(1, 1, 3, 0L, 0))
        awaitStays("the status screen again", ConfigurationsFragment::class.java)
        byAgent { agent.acceptSupport() }
        awaitStays("the status screen with the room active", ConfigurationsFragment::class.java)
        // The toolbar's drawer button shows while the room is active, and the drawer's Support leads to the room.
        val toolbar = shown()!!.requireView().findViewById<ViewGroup>(IdResources.toolbar)
        awaitUntil("the drawer button") { (0 until toolbar.childCount).map(toolbar::getChildAt).any { it is ImageButton && it.isShown } }
        assertTrue((0 until toolbar.childCount).map(toolbar::getChildAt).single { it is ImageButton }.performClick())
        activity.findViewById<NavigationView>(IdResources.navView).menu.performIdentifierAction(IdResources.chatMenuItem, 0)
        awaitStays("the chat room", ChatMessagesFragment::class.java)
        assertEquals(1, server.requests.size)
    }

    @Test
    fun theDrawerOpensTheStatusScreenAndBack() {
        start()
        awaitUntil("select queue") { shown() is SelectQueueFragment }
        val navView = activity.findViewById<NavigationView>(IdResources.navView)
        activity.findViewById<DrawerLayout>(IdResources.drawerLayout).open()
        navView.menu.performIdentifierAction(IdResources.secondaryMenuItem, 0)
        awaitUntil("status") { shown() is ConfigurationsFragment }
        navView.menu.performIdentifierAction(IdResources.chatMenuItem, 0)
        awaitUntil("back") { shown() is SelectQueueFragment }
    }
}
