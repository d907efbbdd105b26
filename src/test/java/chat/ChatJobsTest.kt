/*
 * Drives the chat from request to room close over a signaling controller, a server and a remote
 * agent running in the test, and checks history rows, message status order, unread counts and read
 * marks, typing, participants and notification replies. The setup binds the agent service,
 * connects the controller, builds the chat objects on top of it, and starts a collector that
 * appends every emitted message item to `shown`. Each test first calls openSession, which asks for
 * text support and lets the agent accept. Most checks poll with awaitUntil, because the chat
 * answers on its own dispatchers. Suspending calls go through `work` so the test thread can keep
 * polling.
 */
package chat

import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.core.app.RemoteInput
import app.appstate.ContextPreferences
import app.attachment.AttachmentManager
import android.net.Uri
import app.attachment.PartialFileInfo
import app.chat.TransferError
import app.chat.TransferState
import app.chat.items.IncomingAttachmentItem
import app.chat.items.IncomingTextItem
import app.signaling.awaitUntil
import java.util.Date
import app.chat.items.MessageItem
import app.chat.items.OutgoingTextItem
import app.chat.unread.ChatNotificationListener
import app.chat.unread.ChatReplyReceiver
import app.chat.users.ChatUserRepository
import app.config.ChatListener
import app.network.TimeSource
import app.signaling.SessionEvents
import app.signaling.SignalingController
import app.signaling.SignalingMessageReceiverImpl
import app.signaling.connectController
import app.signaling.installAgent
import app.util2.DateLabelFormatter
import app.util2.DefaultDispatcherProvider
import chat.adapter.ChatMessageAdapter
import chat.adapter.MessageViewHolderFactory
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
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
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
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
    /**
     * Wall clock and default zone, so the date headers in `rows` fall on the real current day.
     */
    private val time = object : TimeSource {
        override fun now() = Clock.System.now()
        override fun zone() = TimeZone.currentSystemDefault()
        override fun currentTimeMillis() = System.currentTimeMillis()
    }
    private val storage = ContextPreferences(context)
    /**
     * Hosts the `shown` collector and every `work` block; stop cancels it so nothing keeps running
     * after the test.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Appended from a Default worker while the test thread reads it, hence the copy-on-write list.
     * Each status update is a new item, so one message can appear several times here
     * (aSentMessage… reads three versions of "hello").
     */
    private val shown = CopyOnWriteArrayList<MessageItem>()
    /**
     * The fake AttachmentManager answers this flow for every call, so setting its value pushes
     * attachment items into the chat.
     */
    private val roomFiles = MutableStateFlow<List<MessageItem>>(emptyList())
    private lateinit var controller: SignalingController
    private lateinit var manager: ChatRoomManager
    private lateinit var chatAdapter: ChatAdapterImpl
    private lateinit var ackHandler: AckHandlerImpl
    /**
     * Written by the subscribing coroutine and read by awaitUntil on the test thread.
     */
    @Volatile private var invitesHeard = false
    /**
     * The chat list adapter; it holds only what a test passes to appendMessages. View types seen
     * below: 0 a day header, 1 incoming, 2 outgoing.
     */
    private val rows = ChatMessageAdapter(MessageViewHolderFactory(DateLabelFormatter(context, time)) { }, dispatchers)

    // The agent app installed and bound as in SignalingControllerTest, the server behind it, the
    // connection enabled; then the chat on top of the controller. The chat subscribes to the
    // receiver's events on its own dispatcher after it is made, and an event sent before that is
    // lost: the tests begin once it hears the room invites.
    @Before
    fun start() {
        val agentService = Robolectric.setupService(AgentCommService::class.java)
        server.attach(agentService)
        installAgent(context, agentService)
        val appState = MutableStateFlow<ApplicationState>(ConnectionDisabled)
        val receiver = SignalingMessageReceiverImpl()
        controller = connectController(context, appState, receiver, dispatchers)
        appState.value = ConnectionEnabled

        val users = ChatUserRepository(controller, context)
        // Delegates every event stream to the receiver except chat invites, whose subscription
        // raises `invitesHeard`, the readiness signal awaited at the end of start.
        val events = object : SessionEvents by receiver {
            override fun chatInviteEvents() = receiver.chatInviteEvents().onSubscription { invitesHeard = true }
        }
        // The CallStateFlows fake answers a StateFlow of true for getAudioFlow and a shared flow
        // that never emits for any other method. The ChatListener fake returns Unit for every
        // call.
        manager = ChatRoomManager(dispatchers, controller, events, users, fake<CallStateFlows> { name ->
            if (name == "getAudioFlow") MutableStateFlow(true) else MutableSharedFlow<Any>()
        }, storage, fake<ChatListener> { })
        // The AttachmentManager fake answers `roomFiles` whatever method is called.
        chatAdapter = ChatAdapterImpl(manager, users, time, fake<AttachmentManager> { roomFiles }, dispatchers, context)
        ackHandler = AckHandlerImpl(manager, chatAdapter, dispatchers)
        // Runs for the whole test and appends every emitted item to `shown`.
        scope.launch { chatAdapter.subscribeForRoomMessages("").collect { shown += it } }
        // Three conditions: a connected transport, a session on the server, and the chat
        // subscribed to invites.
        awaitUntil("connected") { controller.connectionState().value is IConnectedTransport && server.session != null && invitesHeard }
    }

    @After
    fun stop() {
        // Stops the collector and any pending `work` before the server goes away.
        scope.cancel()
        server.close()
    }

    // The chat's own coroutines run on the main looper, so suspending work runs on a worker while
    // the looper is idled.
    private fun <T> work(block: suspend () -> T): T {
        // Started on the scope rather than here, so this thread stays free to poll.
        val result = scope.async { block() }
        awaitUntil("work done") { result.isCompleted }
        // By now the result is complete, so await returns at once, or rethrows if the block
        // failed.
        return runBlocking { result.await() }
    }

    /**
     * Reads a flow's current first value. Inside a polled condition each poll subscribes again, so
     * the value is fresh.
     */
    private fun <T> now(flow: Flow<T>): T = work { flow.first() }

    /** The user asks for text support and the agent takes the request. */
    private fun openSession(): ActiveChatRoom {
        // Suspends, hence `work`; the agent can only accept once the request has reached the
        // server.
        work { controller.transferFile(1, SupportType.TEXT) }
        agent.acceptSupport()
        // The cast below relies on this wait.
        awaitUntil("room joined") { manager.connectionState().value is ActiveChatRoom }
        return manager.connectionState().value as ActiveChatRoom
    }

    private fun rowTypes() = (0 until rows.itemCount).map { rows.getItemViewType(it) }

    /**
     * Exact text match that keeps every emitted version of the message, not just the last.
     */
    private inline fun <reified T> shownText(text: String) = shown.filterIsInstance<T>().filter { (it as MessageItem).text == text }

    @Test
    fun joiningTheSupportRoomLoadsItsHistoryIntoTheList() {
        val room = openSession()
        val welcome = agent.sendMessage("Welcome")
        chatAdapter.sendTextMessage(room, "hi")
        // Both messages must be stored on the server before the history is fetched.
        awaitUntil("both messages") { server.rooms.getValue(room.roomId).messages.size == 2 }

        // The chat screen loads the room's messages into its list.
        work { rows.appendMessages(chatAdapter.getRoomMessagesHistory(room, null, Int.MAX_VALUE, true).first()) }
        // Newest first: outgoing "hi", incoming "Welcome", then their day header.
        assertEquals(listOf(2, 1, 0), rowTypes())
        // The room is named after the server's user id.
        assertEquals(server.userId, room.roomName)
        // Stays set while the room is open; see the end test, where it clears.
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
        // Marking read is only meaningful once the agent has the message.
        awaitUntil("received by the agent") { agent.received.any { (it as? ChatMessageEvent)?.body?.chatMessage?.content == "hello" } }
        agent.markRead()
        awaitUntil("read") { shownText<OutgoingTextItem>("hello").any { it.statuses[agent.userId] == ChatMessageRead } }

        val statuses = shownText<OutgoingTextItem>("hello").map { it.statuses.getValue(agent.userId) }
        // distinct keeps first-seen order, so this also proves Sent came before Received and
        // Received before Read.
        assertEquals(listOf(ChatMessageSent, ChatMessageReceived, ChatMessageRead), statuses.distinct())
        // The updates of the message stay one row of the list.
        work { rows.appendMessages(shownText<OutgoingTextItem>("hello")) }
        // Every version appended still gives one outgoing row under one header.
        assertEquals(listOf(2, 0), rowTypes())
    }

    @Test
    fun aMessageFromTheAgentCountsUnreadUntilShownAndItsReadMarkGoesBack() {
        val room = openSession()
        val message = agent.sendMessage("How can I help?")
        awaitUntil("shown") { shownText<IncomingTextItem>("How can I help?").isNotEmpty() }
        assertEquals(agent.userName, shownText<IncomingTextItem>("How can I help?").first().userName)
        // Polled through `now`, so each try reads the current count.
        awaitUntil("counted unread") { now(ackHandler.observeAcks(room.roomId)) == 1 }
        // A file the agent sent to the room counts too.
        roomFiles.value = listOf(IncomingAttachmentItem(Date(), "report.pdf", "file-1", room.roomId, agent.userId, agent.userName,
            ChatMessageReceived, 0, PartialFileInfo("report.pdf", 3, Uri.EMPTY), null, TransferState.IDLE, TransferError.DOWNLOAD_FAILED))
        // The attachment item, with a received status, raises the count from 1 to 2.
        awaitUntil("file counted unread") { now(ackHandler.observeAcks(room.roomId)) == 2 }

        // A snapshot of everything shown so far, attachment included.
        ackHandler.acknowledge(shown.toList())
        // Checked once, without polling: the count must already be 0 when acknowledge returns.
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
        // The map goes from the typing user's id to their name.
        awaitUntil("agent typing") { now(chatAdapter.getTypingNotifications(room)) == mapOf(agent.userId to agent.userName) }
        agent.sendMessage("Found it")
        // A message from the agent ends its typing state.
        awaitUntil("typing cleared") { now(chatAdapter.getTypingNotifications(room)).isEmpty() }

        chatAdapter.notifyTyping(room)
        awaitUntil("user typing at the agent") {
            agent.received.any { it is ChatTypingEvent && it.body.src == server.userId && it.body.roomId == room.roomId }
        }
    }

    @Test
    fun theParticipantsFollowTheRoomAndItsEndClosesTheChat() {
        val room = openSession()
        // The join response names the room's users; the list holds each of them once.
        awaitUntil("participants on join") { chatAdapter.getParticipantNamesFlow().value.map { it.id } == listOf(agent.userId) }
        // They come again with the room history that every new connection fetches.
        server.dropChannel()
        // The drop must be seen before the restore, so the restore is a fresh connection that
        // fetches the history again.
        awaitUntil("disconnected") { controller.connectionState().value !is IConnectedTransport }
        server.restoreChannel()
        // Compared as a set here, since the participants arrive a second time with the history.
        awaitUntil("participants") { chatAdapter.getParticipantNamesFlow().value.map { it.id }.toSet() == setOf(agent.userId) }

        agent.endSession()
        // The closed state carries the same room id.
        awaitUntil("room closed") { manager.connectionState().value == ClosedChatRoom(room.roomId) }
        // The chat's own coroutine stores the end.
        awaitUntil("end stored") { !storage.chatRoomState.isPendingOrRecovering }
    }

    @Test
    fun aReplyFromTheChatNotificationIsSentAsAMessage() {
        val room = openSession()
        val cancelled = mutableListOf<String>()
        // Members are set directly on the receiver; cancelled room ids are recorded and
        // markRoomAsRead is ignored.
        val receiver = ChatReplyReceiver(dispatchers).apply {
            timeProvider = time
            chatAdapter = this@ChatJobsTest.chatAdapter
            chatNotificationManger = object : ChatNotificationListener {
                override fun cancelRoomNotification(roomId: String) { cancelled += roomId }
                override fun markRoomAsRead(roomId: String) = Unit
            }
        }
        // A notification reply: room id and local user id (the room name) as extras, the reply
        // text added as a RemoteInput result under its key.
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

        // Checked without waiting: the notification is cancelled exactly once, before onReceive
        // returns.
        assertEquals(listOf(room.roomId), cancelled)
        awaitUntil("reply at the agent") {
            // The reply must come from the server's user id with the exact text.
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
