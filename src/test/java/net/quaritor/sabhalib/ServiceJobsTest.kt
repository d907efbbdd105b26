/*
 * Runs the library service under Robolectric the way a hosting app uses it: bound through its
 * context binder, with the agent service and server answering in process. bind prepares the agent,
 * creates the service, reports a network to every registered network callback, fetches the call
 * and chat binders by descriptor, supplies the chat configuration and a queue list, and records
 * active room ids through a chat observer. connect and openSession build on bind in that order.
 * Notification checks replay the service starts the program asked Android for into onStartCommand,
 * then read the service's last foreground notification.
 */
package net.quaritor.sabhalib

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import app.signaling.awaitUntil
import app.signaling.byAgent
import app.signaling.installAgent
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.aidl.Connected
import net.quaritor.sabhalib.aidl.ISabhaCallService
import net.quaritor.sabhalib.aidl.ISabhaCallServiceObserver
import net.quaritor.sabhalib.aidl.ISabhaLibraryContext
import net.quaritor.sabhalib.aidl.SabhaChatConfiguration
import net.quaritor.sabhalib.aidl.ServiceState
import net.quaritor.sabhalib.aidl.chat.ISabhaChatMessageSendCallback
import net.quaritor.sabhalib.aidl.chat.ISabhaChatService
import net.quaritor.sabhalib.aidl.chat.ISabhaChatServiceObserver
import net.quaritor.sabhalib.chat.data.ChatMessage
import net.quaritor.sabhalib.chat.data.ChatRoom
import net.quaritor.sabhalib.chat.data.ChatRoomUsers
import net.quaritor.sabhalib.chat.data.GroupType
import net.quaritor.sabhalib.chat.data.TypingNotification
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.data.support.SupportQueue
import net.quaritor.sabhalib.signaling.protocol.CallMode
import net.quaritor.sabhalib.signaling.protocol.SupportType
import net.quaritor.sabhalib.view.MainActivity
import net.quaritor.sabhalib.view.call.CallActivity
import net.quaritor.sabhalib.view.call.RingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * The library service's jobs as a hosting app meets them: the Application from the manifest builds
 * the graph, the service is created and bound, and the stand-in agent app and server answer.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created with the test instance; the server is attached to it only in bind.
     */
    private val agentService = Robolectric.setupService(AgentCommService::class.java)
    private val server = SignalingServer(pingPeriodMillis = 0)
    private val agent = RemoteAgent(server)
    private lateinit var service: SabhaContextService
    private lateinit var library: ISabhaLibraryContext
    private lateinit var calls: ISabhaCallService
    private lateinit var chat: ISabhaChatService
    /**
     * Null ids are recorded too, so openSession waits for a non-null last entry.
     */
    private val activeRooms = CopyOnWriteArrayList<String?>()

    private val chatObserver = object : ISabhaChatServiceObserver.Stub() {
        override fun onActiveSupportRoomId(roomId: String?) { activeRooms += roomId }
        override fun onAcknowledgedMessage(message: ChatMessage?) = Unit
        override fun onMessage(message: ChatMessage?) = Unit
        override fun onRoom(room: ChatRoom?) = Unit
        override fun onRoomClose(roomId: String?) = Unit
        override fun onRoomUsers(users: ChatRoomUsers?) = Unit
        override fun onTypingNotification(notification: TypingNotification?) = Unit
    }

    /** The hosting app's part: the agent app there, the service bound (the graph's network monitor then hears the network), the configuration given. */
    private fun bind() {
        server.attach(agentService)
        installAgent(app, agentService)
        service = Robolectric.setupService(SabhaContextService::class.java)
        // Must follow service creation, since only callbacks registered by then hear the network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // The context binder hands out the other services by their descriptors.
        library = ISabhaLibraryContext.Stub.asInterface(service.onBind(Intent(app, SabhaContextService::class.java)))
        calls = ISabhaCallService.Stub.asInterface(library.getService(ISabhaCallService.DESCRIPTOR))
        chat = ISabhaChatService.Stub.asInterface(library.getService(ISabhaChatService.DESCRIPTOR))
        calls.onSabhaChatConfig(SabhaChatConfiguration(1, 1, 3, 0L, 1))
        // The queue id 7 and channel 3 match the queue that connect submits.
        calls.onSupportQueueList(listOf("""[{"id":7,"name":"Helpdesk","channel":3}]"""))
        chat.registerChatObserver(chatObserver)
    }

    @After
    fun stopServer() = server.close()

    // The main looper's clock goes with the real one (the service's state throttle delays on it).
    private fun awaitUntil(what: String, condition: () -> Boolean) = awaitUntil(what,
        { "app ${service.applicationController.state.value} support ${service.supportManager.supportStateFlow.value} transport ${service.callManager.signalingClient.connectionState().value} call ${service.callManager.callStateFlow.value}" },
        Duration.ofMillis(10), condition)

    /** Choosing the hosting app's queue starts the connection. */
    private fun connect() {
        // Same id and channel as the list given in bind.
        service.supportManager.submitQueue(SupportQueue(7, "Helpdesk", 3))
        awaitUntil("connected") { calls.isSignalingConnected }
    }

    /** The user asks for support and the agent takes it; the hosting app hears of the room. */
    private fun openSession(type: SupportType = SupportType.TEXT): String {
        connect()
        service.supportManager.setSupportListener(type)
        awaitUntil("request at the server") { server.onServer { server.requests.isNotEmpty() } }
        byAgent { agent.acceptSupport() }
        awaitUntil("active room") { activeRooms.lastOrNull() != null }
        // The room the observer reported last.
        return activeRooms.last()!!
    }

    /** The service start that the program asked Android for, with [action]. */
    private fun started(action: String): Intent {
        var intent: Intent? = null
        awaitUntil(action) {
            // Takes queued start requests one by one until one has the action. Requests with other
            // actions taken on the way are dropped, and later ones stay queued for the next call.
            generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == action }?.let { intent = it }
            intent != null
        }
        return intent!!
    }

    @Test
    fun theHostingAppGetsTheCallAndChatServicesByName() {
        bind()
        assertEquals(ISabhaCallService.DESCRIPTOR, library.getService("net.quaritor.sabhalib.aidl.ISabhaCallService").interfaceDescriptor)
        assertEquals(ISabhaChatService.DESCRIPTOR, library.getService("net.quaritor.sabhalib.aidl.chat.ISabhaChatService").interfaceDescriptor)
        // Only the two interface names are served; any other name throws.
        assertThrows(IllegalArgumentException::class.java) { library.getService("net.quaritor.sabhalib.aidl.Other") }
    }

    @Test
    fun aRegisteredObserverHearsTheConnectionAndItsClose() {
        bind()
        val states = CopyOnWriteArrayList<ServiceState>()
        calls.registerCallObserver(object : ISabhaCallServiceObserver.Stub() {
            override fun onConnectToServerRequested() = Unit
            override fun onServiceState(state: ServiceState) { states += state }
        })
        connect()
        // Both the observer's Connected state and the binder's flag are required.
        awaitUntil("connected state") { states.any { it.webSocketState is Connected } && calls.isSignalingConnected }

        // True while a connection was there to close.
        assertTrue(calls.disconnectSignalingServer())
        awaitUntil("closed") { !calls.isSignalingConnected }
        // False once it is already closed.
        assertFalse(calls.disconnectSignalingServer())
    }

    @Test
    fun showingAChatRoomOpensMainActivityOnThatRoom() {
        bind()
        chat.showChatRoomUI("room-7")
        awaitUntil("activity started") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("net.quaritor.sabhalib.chat.CHAT_ROOM_SHOW_ACTION", intent.action)
        assertEquals("room-7", intent.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID"))
        // No call to bring back.
        assertFalse(calls.showCurrentCallWithResult())
    }

    @Test
    fun theHostingAppChatsThroughTheBinder() {
        bind()
        val roomId = openSession()

        // A callback with no overrides; the check is that the agent receives the message.
        chat.sendMessage(roomId, server.userId, GroupType.BROADCAST, "hello", 0L, object : ISabhaChatMessageSendCallback.Stub() {})
        awaitUntil("message at the agent") {
            agent.received.any { (it as? ChatMessageEvent)?.body?.chatMessage?.content == "hello" }
        }
        chat.notifyTyping(TypingNotification(GroupType.BROADCAST, roomId, server.userId))
        awaitUntil("typing at the agent") { agent.received.any { it is ChatTypingEvent } }

        val welcome = byAgent { agent.sendMessage("Welcome") }
        // Acknowledged by message id; the server then records the user's read flag on that
        // message.
        chat.acknowledgeMessageRead(welcome.messageId)
        awaitUntil("read mark") {
            server.onServer { server.rooms.getValue(roomId).messages.first { it.messageId == welcome.messageId } }
                .messageStatuses?.get(server.userId)?.read == true
        }
    }

    @Test
    fun anIncomingCallIsNotifiedAndItsIgnoreActionEndsTheRing() {
        bind()
        // Only a call support room rings.
        openSession(SupportType.VIDEO_CALL)
        byAgent { agent.inviteToCall(CallMode.AUDIO_CALL_MODE) }

        // Start ids 1 and then 2 for the following start, as Android would number them.
        service.onStartCommand(started("action_show_incoming_call_notification"), 0, 1)
        val notification = shadowOf(service).lastForegroundNotification
        // Ignore comes first and Answer second, which the index in the next step relies on.
        assertEquals(listOf(app.getString(StringIds.IGNORE_ACTION), app.getString(StringIds.ANSWER_ACTION)),
            notification.actions.map { it.title.toString() })

        // Ignore makes the app ask for a cancel start; replaying it stops the foreground state.
        notification.actions[0].actionIntent.send()
        service.onStartCommand(started("action_cancel_call_notification"), 0, 2)
        assertTrue(shadowOf(service).isForegroundStopped)
    }

    @Test
    fun answeringWithoutTheMicrophoneShowsThePermissionNotification() {
        bind()
        openSession(SupportType.VIDEO_CALL)
        byAgent { agent.inviteToCall(CallMode.AUDIO_CALL_MODE) }
        service.onStartCommand(started("action_show_incoming_call_notification"), 0, 1)
        val incoming = shadowOf(service).lastForegroundNotification

        // The answer action opens RingActivity. With RECORD_AUDIO not granted, launching it leads
        // to a permission notification start.
        val answer = shadowOf(incoming.actions[1].actionIntent).savedIntent
        assertEquals(RingActivity::class.java.name, answer.component!!.className)
        Robolectric.buildActivity(RingActivity::class.java, answer).setup()
        service.onStartCommand(started("action_show_permission_notification"), 0, 2)
        val permission = shadowOf(service).lastForegroundNotification
        // A new notification object replaces the incoming-call one.
        assertTrue(permission !== incoming)
        assertEquals(RingActivity::class.java.name, shadowOf(permission.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun startingASupportCallThroughTheBinderSetsTheConnectionHandlersState() {
        bind()
        // This version's startSupportCall hands its flag to the injected connection handler.
        // The bound agent app sets it once connected, so the test waits for that and turns it off.
        awaitUntil("the agent's connect") { service.sabhaConnectionHandler.observeState().value }
        calls.startSupportCall(false)
        assertFalse(service.sabhaConnectionHandler.observeState().value)
    }

    @Test
    fun anAnsweredCallShowsTheOngoingCallNotification() {
        bind()
        // Granted, so answering goes on to the ongoing call instead of the permission
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openSession(SupportType.VIDEO_CALL)
        byAgent { agent.inviteToCall(CallMode.AUDIO_CALL_MODE) }
        service.onStartCommand(started("action_show_incoming_call_notification"), 0, 1)
        val ring = Robolectric.buildActivity(RingActivity::class.java, RingActivity.createIntent(app, true)).setup().get()
        // performClick returns true only when a click listener is set.
        assertTrue(ring.findViewById<View>(R.id.audio_accept_button).performClick())

        service.onStartCommand(started("action_show_ongoing_call_notification"), 0, 2)
        val ongoing = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(StringIds.ongoingCallTitle), ongoing.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(CallActivity::class.java.name, shadowOf(ongoing.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun theLogsProviderOpensALogFileByItsUri() {
        // The number in the file name matches the uri's last path segment.
        File(app.filesDir, "sabha.2.log").writeText("a log line")
        val text = app.contentResolver.openInputStream(Uri.parse("content://net.quaritor.sabhalib.logs/2"))!!
            .use { it.reader().readText() }
        assertEquals("a log line", text)
    }
}
