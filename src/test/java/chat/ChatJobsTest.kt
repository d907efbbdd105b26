package chat

import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.RemoteInput
import app.appstate.ChatStateHolder
import app.appstate.ContextPreferences
import app.attachment.AttachmentManager
import app.chat.items.IncomingTextItem
import app.chat.items.MessageItem
import app.chat.items.OutgoingTextItem
import app.chat.unread.ChatNotificationListener
import app.chat.unread.ChatReplyReceiver
import app.chat.users.ChatUserRepository
import app.comm.AndroidCommClient
import app.comm.CommMessage
import app.comm.RawBufferHandler
import app.comm.ServiceMessageSender
import app.comm2.AuthStateHolder
import app.comm2.CommMuxMessage
import app.comm2.MessageChannelHandler
import app.config.ChatListener
import app.network.NetworkStateMonitor
import app.network.TimeSource
import app.signaling.SignalingController
import app.signaling.SignalingMessageReceiverImpl
import app.signaling.installAgent
import app.util2.CrashReporter
import app.util2.DateLabelFormatter
import app.util2.DefaultDispatcherProvider
import chat.adapter.ChatMessageAdapter
import chat.adapter.MessageViewHolderFactory
import comm.CommBuffer
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Supplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.async
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.CallStateFlows
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionDisabled
import net.quaritor.sabhalib.data.ConnectionEnabled
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.support.SupportRequestState
import net.quaritor.sabhalib.signaling.protocol.SupportType
import net.quaritor.sabhalib.view.chat.ChatAdapterImpl
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import notification.AckHandlerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * The chat jobs end to end: the signaling controller over the stand-in agent and server, a remote
 * support agent on the other side, and the chat as the program joins it (ChatRoomManager,
 * ChatUserRepository, ChatAdapterImpl, AckHandlerImpl, the chat list's ChatMessageAdapter).
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = SignalingServer(pingPeriodMillis = 0)
    private val agent = RemoteAgent(server)
    private val dispatchers = DefaultDispatcherProvider()
    private val time = object : TimeSource {
        override fun now() = Clock.System.now()
        override fun zone() = TimeZone.currentSystemDefault()
        override fun currentTimeMillis() = System.currentTimeMillis()
    }
    private val storage = ContextPreferences(context)
    private val scope = CoroutineScope(Dispatchers.Default)
    private val shown = CopyOnWriteArrayList<MessageItem>()
    private lateinit var controller: SignalingController
    private lateinit var manager: ChatRoomManager
    private lateinit var chatAdapter: ChatAdapterImpl
    private lateinit var ackHandler: AckHandlerImpl
    private val rows = ChatMessageAdapter(MessageViewHolderFactory(DateLabelFormatter(context, time)) { }, dispatchers)

    // The agent app installed and bound as in SignalingControllerTest, the server behind it, the
    // connection enabled; then the chat on top of the controller.
    @Before
    fun start() {
        val agentService = Robolectric.setupService(AgentCommService::class.java)
        server.attach(agentService)
        installAgent(context, agentService)
        val mux = AuthStateHolder()
        val channel = MessageChannelHandler()
        val client = AndroidCommClient(context, byteArrayOf(251.toByte()), mapOf(251 to Supplier<CommMessage> { CommMuxMessage() }),
            mapOf(251 to channel), object : RawBufferHandler { override fun handleRawBuffer(buffer: CommBuffer?) = Unit },
            setOf(mux), ServiceMessageSender(), null, null, object : CrashReporter {})
        val network = NetworkStateMonitor(context)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        val appState = MutableStateFlow<ApplicationState>(ConnectionDisabled)
        val holder = object : ChatStateHolder {
            override val state = appState
            override fun setSources(chatRoomStateUpdates: Flow<ChatRoomState>,
                supportRequestStateUpdates: Flow<SupportRequestState>, unreadCountUpdates: Flow<Boolean>) = Unit
        }
        val receiver = SignalingMessageReceiverImpl()
        controller = SignalingController(context, dispatchers, receiver, network, holder, channel, mux, client)
        appState.value = ConnectionEnabled

        val users = ChatUserRepository(controller, context)
        manager = ChatRoomManager(dispatchers, controller, receiver, users, fake<CallStateFlows> { name ->
            if (name == "getAudioFlow") MutableStateFlow(true) else MutableSharedFlow<Any>()
        }, storage, fake<ChatListener> { })
        chatAdapter = ChatAdapterImpl(manager, users, time, fake<AttachmentManager> { }, dispatchers, context)
        ackHandler = AckHandlerImpl(manager, chatAdapter, dispatchers)
        scope.launch { chatAdapter.subscribeForRoomMessages("").collect { shown += it } }
        awaitUntil("connected") { controller.connectionState().value is IConnectedTransport && server.session != null }
    }

    @After
    fun stop() {
        scope.cancel()
        server.close()
    }

    // Main looper tasks (the chat list's own coroutines) run while waiting.
    private fun awaitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    // The chat's own coroutines run on the main looper, so suspending work runs on a worker while
    // the looper is idled.
    private fun <T> work(block: suspend () -> T): T {
        val result = scope.async { block() }
        awaitUntil("work done") { result.isCompleted }
        return runBlocking { result.await() }
    }

    private fun <T> now(flow: Flow<T>): T = work { flow.first() }

    /** The user asks for text support and the agent takes the request. */
    private fun openSession(): ActiveChatRoom {
        work { controller.transferFile(1, SupportType.TEXT) }
        agent.acceptSupport()
        awaitUntil("room joined") { manager.connectionState().value is ActiveChatRoom }
        return manager.connectionState().value as ActiveChatRoom
    }

    private fun rowTypes() = (0 until rows.itemCount).map { rows.getItemViewType(it) }

    private inline fun <reified T> shownText(text: String) = shown.filterIsInstance<T>().filter { (it as MessageItem).text == text }

    @Test
    fun joiningTheSupportRoomLoadsItsHistoryIntoTheList() {
        val room = openSession()
        val welcome = agent.sendMessage("Welcome")
        chatAdapter.sendTextMessage(room, "hi")
        awaitUntil("both messages") { server.rooms.getValue(room.roomId).messages.size == 2 }

        // The chat screen loads the room's messages into its list.
        work { rows.appendMessages(chatAdapter.getRoomMessagesHistory(room, null, Int.MAX_VALUE, true).first()) }
        assertEquals(listOf(2, 1, 0), rowTypes())
        assertEquals(server.userId, room.roomName)
        assertTrue(storage.chatRoomState.isPendingOrRecovering)
        // The agent's message was confirmed as received.
        awaitUntil("received mark") {
            server.rooms.getValue(room.roomId).messages.first { it.messageId == welcome.messageId }.messageStatuses!!.getValue(server.userId).received
        }
    }

    @Test
    fun aSentMessageIsShownAsSentThenReceivedThenRead() {
        val room = openSession()
        chatAdapter.sendTextMessage(room, "hello")
        awaitUntil("received by the agent") { agent.received.any { (it as? ChatMessageEvent)?.body?.chatMessage?.content == "hello" } }
        agent.markRead()
        awaitUntil("read") { shownText<OutgoingTextItem>("hello").any { it.statuses[agent.userId] == ChatMessageRead } }

        val statuses = shownText<OutgoingTextItem>("hello").map { it.statuses.getValue(agent.userId) }
        assertEquals(listOf(ChatMessageSent, ChatMessageReceived, ChatMessageRead), statuses.distinct())
        // The updates of the message stay one row of the list.
        work { rows.appendMessages(shownText<OutgoingTextItem>("hello")) }
        assertEquals(listOf(2, 0), rowTypes())
    }

    @Test
    fun aMessageFromTheAgentCountsUnreadUntilShownAndItsReadMarkGoesBack() {
        val room = openSession()
        val message = agent.sendMessage("How can I help?")
        awaitUntil("shown") { shownText<IncomingTextItem>("How can I help?").isNotEmpty() }
        assertEquals(agent.userName, shownText<IncomingTextItem>("How can I help?").first().userName)
        awaitUntil("counted unread") { now(ackHandler.observeAcks(room.roomId)) == 1 }

        ackHandler.acknowledge(shown.toList())
        assertEquals(0, now(ackHandler.observeAcks(room.roomId)))
        awaitUntil("read mark at the agent") {
            agent.received.any {
                it is ChatMessageAckEvent && it.body.chatMessage.messageId == message.messageId &&
                    it.body.chatMessage.messageStatuses!!.getValue(server.userId).read
            }
        }
    }

    @Test
    fun theAgentsTypingShowsAndClearsAndTheUsersTypingReachesTheAgent() {
        val room = openSession()
        agent.type()
        awaitUntil("agent typing") { now(chatAdapter.getTypingNotifications(room)) == mapOf(agent.userId to agent.userName) }
        agent.sendMessage("Found it")
        awaitUntil("typing cleared") { now(chatAdapter.getTypingNotifications(room)).isEmpty() }

        chatAdapter.notifyTyping(room)
        awaitUntil("user typing at the agent") {
            agent.received.any { it is ChatTypingEvent && it.body.src == server.userId && it.body.roomId == room.roomId }
        }
    }

    @Test
    fun theParticipantsFollowTheRoomAndItsEndClosesTheChat() {
        val room = openSession()
        // The room's users come with the room history that every new connection fetches.
        server.dropChannel()
        awaitUntil("disconnected") { controller.connectionState().value !is IConnectedTransport }
        server.restoreChannel()
        awaitUntil("participants") { chatAdapter.getParticipantNamesFlow().value.map { it.id }.toSet() == setOf(agent.userId) }

        agent.endSession()
        awaitUntil("room closed") { manager.connectionState().value == ClosedChatRoom(room.roomId) }
        // The stored room state follows the room state on another coroutine.
        awaitUntil("room no longer stored") { !storage.chatRoomState.isPendingOrRecovering }
    }

    @Test
    fun aReplyFromTheChatNotificationIsSentAsAMessage() {
        val room = openSession()
        val cancelled = mutableListOf<String>()
        val receiver = ChatReplyReceiver(dispatchers).apply {
            timeProvider = time
            chatAdapter = this@ChatJobsTest.chatAdapter
            chatNotificationManger = object : ChatNotificationListener {
                override fun cancelRoomNotification(roomId: String) { cancelled += roomId }
                override fun markRoomAsRead(roomId: String) = Unit
            }
        }
        val intent = Intent("net.quaritor.sabhalib.chat.CHAT_NOTIFICATION_REPLY_ACTION")
            .putExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID", room.roomId)
            .putExtra("net.quaritor.sabhalib.bundle.key.NOTIFICATION_LOCAL_USER_ID", room.roomName)
        RemoteInput.addResultsToIntent(
            arrayOf(RemoteInput.Builder("key_text_reply").build()), intent,
            Bundle().apply { putCharSequence("key_text_reply", "On my way") }
        )
        // The members are handed in above: a context without the application's graph keeps the
        // receiver from injecting its own on the first broadcast.
        receiver.onReceive(object : ContextWrapper(context) { override fun getApplicationContext() = this }, intent)

        assertEquals(listOf(room.roomId), cancelled)
        awaitUntil("reply at the agent") {
            agent.received.any { (it as? ChatMessageEvent)?.body?.chatMessage?.let { m -> m.content == "On my way" && m.src == server.userId } == true }
        }
    }
}

/** An interface whose calls [answer] takes by method name. */
private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> T::class.java.simpleName
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> answer(method.name)
        }
    } as T
