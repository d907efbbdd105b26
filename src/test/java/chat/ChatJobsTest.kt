package chat

import android.content.Intent
import android.os.Bundle
import androidx.core.app.RemoteInput
import app.appstate.ContextPreferences
import app.attachment.AttachmentManager
import app.chat.items.IncomingTextItem
import app.chat.items.MessageItem
import app.chat.items.OutgoingTextItem
import app.chat.unread.ChatNotificationListener
import app.chat.unread.ChatReplyReceiver
import app.chat.users.ChatUserRepository
import app.config.ChatListener
import app.network.TimeSource
import app.signaling.ResponseSuccess
import app.signaling.RtcSignalingClient
import app.signaling.SessionEvents
import app.util2.DateLabelFormatter
import app.util2.DispatcherProvider
import chat.adapter.ChatMessageAdapter
import chat.adapter.MessageViewHolderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import net.quaritor.sabhalib.CallStateFlows
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomBody
import net.quaritor.sabhalib.data.chat.ChatRoomUsersBody
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingAdapter
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponse
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponseBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatInviteEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatInviteEventBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEventBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEventBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesResponseBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomUsersEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEventBody
import net.quaritor.sabhalib.data.protocol.signaling.ConnectionConfig
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.SignalingSetupDone
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.UserType
import net.quaritor.sabhalib.view.chat.ChatAdapterImpl
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import notification.AckHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.Date

/**
 * The chat jobs through the program's own classes: ChatRoomManager keeps the room, ChatAdapterImpl
 * makes the rows, AckHandlerImpl keeps the read marks, ChatMessageAdapter lists the rows. The
 * signaling connection is a test double that answers requests and records what is sent; the
 * server's events reach the chat through SessionEvents' named flows.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val day = 24 * 3600 * 1000L
    private val now = System.currentTimeMillis()
    private var history = listOf(
        message("h1", "agent", now - day, statuses = mapOf("agent" to ChatMessageStatusBody(true, 0, true, 0))),
        message("h2", "me", now - 1000, statuses = mapOf("agent" to ChatMessageStatusBody(true, 0, true, 0))),
    )
    private val sent = mutableListOf<Any>()
    private val dispatchers = object : DispatcherProvider {
        override fun namedDispatcher(name: String) = Dispatchers.Unconfined
        override fun ioDispatcher() = Dispatchers.Unconfined
        override fun mainDispatcher() = Dispatchers.Unconfined
        override fun mainImmediateDispatcher() = Dispatchers.Unconfined
        override fun limitedParallelDispatcher(name: String) = Dispatchers.Unconfined
        override fun defaultDispatcher() = Dispatchers.Unconfined
    }
    private val time = object : TimeSource {
        override fun now() = Clock.System.now()
        override fun zone() = TimeZone.currentSystemDefault()
        override fun currentTimeMillis() = now
    }
    private val transport = MutableStateFlow<ITransport>(SignalingSetupDone(ConnectionConfig(RouteEndpoint("me"), 30, null)))
    private val signaling = fake<RtcSignalingClient> { name, args ->
        when (name) {
            "connectionState" -> transport
            "chatEvents" -> MutableSharedFlow<Any>()
            "fetchRoom" -> ResponseSuccess(
                ChatJoinRoomResponse(1, ChatRoomBody("room1", null, setOf("me", "agent")), 0, MessageType.CHAT_JOIN_ROOM, MessageKind.RESPONSE)
            )
            "fetchMessages" -> ResponseSuccess(
                ChatRoomMessagesResponse(2, ChatRoomMessagesResponseBody(history), 0, MessageType.CHAT_GET_ROOM_MESSAGES, MessageKind.RESPONSE)
            )
            "fetchUsersByIds" -> ResponseSuccess(
                UserGetByIdsResponse(
                    3,
                    UserGetByIdsResponseBody((args[0] as Set<*>).map { CommonUserEntryBody("Name of $it", it as String, UserType.USER) }),
                    0, MessageType.USER_GET_BY_IDS, MessageKind.RESPONSE
                )
            )
            else -> sent.add(args[0]!!).let { }
        }
    }
    private val events = mutableMapOf<String, MutableSharedFlow<Any>>()
    private val receiver = fake<SessionEvents> { name, _ -> events.getOrPut(name) { MutableSharedFlow() } }
    private val users = ChatUserRepository(signaling, context)
    private val storage = ContextPreferences(context)
    private val manager = ChatRoomManager(
        dispatchers, signaling, receiver, users, fake<CallStateFlows> { name, _ ->
            if (name == "getAudioFlow") MutableStateFlow(true) else MutableSharedFlow<Any>()
        },
        storage, fake<ChatListener> { _, _ -> }
    )
    private val chatAdapter = ChatAdapterImpl(manager, users, time, fake<AttachmentManager> { _, _ -> }, dispatchers, context)
    private val ackHandler = AckHandlerImpl(manager, chatAdapter, dispatchers)
    private val rows = ChatMessageAdapter(MessageViewHolderFactory(DateLabelFormatter(context, time)) { }, dispatchers)

    private fun message(id: String, src: String, time: Long, text: String = "text $id", statuses: Map<String, ChatMessageStatusBody>? = null) =
        ChatMessageBody(id, src, null, "room1", text, time, GroupTypeBody.BROADCAST, statuses, ChatPayloadType.TEXT)

    /** Hands [message] to the chat as the signaling receiver does, after a trip through its JSON form. */
    private fun server(events: String, message: SignalingMessage) = runBlocking {
        val adapter = SignalingAdapter()
        this@ChatJobsTest.events.getValue(events).emit(adapter.fromJson(adapter.toJson(message))!!)
    }

    private fun <T> await(flow: Flow<T>, predicate: (T) -> Boolean): T = runBlocking { withTimeout(5000) { flow.first(predicate) } }

    /** Opens the support room as the server invites the user, and shows its history as the chat screen does. */
    private fun joinRoom(): ActiveChatRoom {
        server("chatInviteEvents", ChatInviteEvent(10, ChatInviteEventBody("room1"), MessageType.CHAT_INVITE, MessageKind.EVENT))
        val room = await(manager.connectionState()) { it is ActiveChatRoom } as ActiveChatRoom
        runBlocking {
            rows.setKnownIds(setOf("agent"))
            val shown = chatAdapter.getRoomMessagesHistory(room, null, Int.MAX_VALUE, true).first()
            rows.appendMessages(shown)
            ackHandler.acknowledge(shown)
        }
        return room
    }

    private fun rowTypes() = (0 until rows.itemCount).map { rows.getItemViewType(it) }

    @Test
    fun joiningTheRoomLoadsItsHistoryIntoTheList() {
        val room = joinRoom()
        assertEquals("me", room.roomName)
        assertTrue(storage.chatRoomState.isPendingOrRecovering)
        // Newest first, each day under its own date header.
        assertEquals(listOf(2, 0, 1, 0), rowTypes())
        // Only the agent's message, which the server does not know as received by the user, is
        // acknowledged as received.
        val acks = sent.filterIsInstance<ChatMessageAckPayload>().filter { it.messageAckStatus == ChatMessageAckStatusBody.RECEIVED }
        assertEquals(setOf(setOf("h1")), acks.map { it.messageIds }.toSet())
    }

    @Test
    fun aSentMessageIsShownAsSentThenReceivedThenRead() {
        val room = joinRoom()
        val shown = mutableListOf<MessageItem>()
        val job = collectInto(chatAdapter.subscribeForRoomMessages("room1"), shown)
        chatAdapter.sendTextMessage(room, "hello")
        assertEquals(SendMessageRequestPayload("room1", "me", GroupTypeBody.BROADCAST, "hello", now), sent.last())

        val echo = message("m3", "me", now, "hello", mapOf("agent" to ChatMessageStatusBody(false, 0, false, 0)))
        server("chatMessageEvents", ChatMessageEvent(11, ChatMessageEventBody(echo), MessageType.CHAT_MESSAGE, MessageKind.EVENT))
        val received = echo.copy(messageStatuses = mapOf("agent" to ChatMessageStatusBody(true, now, false, 0)))
        server("chatMessageAckEvents", ChatMessageAckEvent(12, ChatMessageAckEventBody(received), MessageType.CHAT_MESSAGE_ACK, MessageKind.EVENT))
        val read = echo.copy(messageStatuses = mapOf("agent" to ChatMessageStatusBody(true, now, true, now)))
        server("chatMessageAckEvents", ChatMessageAckEvent(13, ChatMessageAckEventBody(read), MessageType.CHAT_MESSAGE_ACK, MessageKind.EVENT))
        job.cancel()

        assertEquals(
            listOf(ChatMessageSent, ChatMessageReceived, ChatMessageRead),
            shown.filterIsInstance<OutgoingTextItem>().map { it.statuses["agent"] }
        )
        runBlocking { rows.appendMessages(shown) }
        // The updates of one message stay one row.
        assertEquals(listOf(2, 2, 0, 1, 0), rowTypes())
    }

    @Test
    fun aReceivedMessageCountsUnreadUntilItIsShownAndReadMarkIsSent() {
        joinRoom()
        val shown = mutableListOf<MessageItem>()
        val job = collectInto(chatAdapter.subscribeForRoomMessages("room1"), shown)
        server("chatMessageEvents", ChatMessageEvent(11, ChatMessageEventBody(message("m4", "agent", now)), MessageType.CHAT_MESSAGE, MessageKind.EVENT))
        job.cancel()

        assertTrue(ChatMessageAckPayload(setOf("m4"), ChatMessageAckStatusBody.RECEIVED) in sent)
        assertEquals("Name of agent", (shown.single() as IncomingTextItem).userName)
        assertEquals(1, await(ackHandler.observeAcks("room1")) { true })
        ackHandler.acknowledge(shown)
        ackHandler.acknowledge(shown)
        assertEquals(1, sent.count { it == ChatMessageAckPayload(setOf("m4"), ChatMessageAckStatusBody.READ) })
        assertEquals(0, await(ackHandler.observeAcks("room1")) { true })
    }

    @Test
    fun theAgentsTypingShowsAndClearsAndTheUsersTypingIsSent() {
        val room = joinRoom()
        server("chatTypingEvents", ChatTypingEvent(14, TypingNotificationBody(GroupTypeBody.BROADCAST, "room1", "agent"), MessageType.CHAT_TYPING, MessageKind.EVENT))
        val typing = chatAdapter.getTypingNotifications(room)
        assertEquals(mapOf("agent" to "Name of agent"), await(typing) { true })
        server("chatMessageEvents", ChatMessageEvent(15, ChatMessageEventBody(message("m5", "agent", now)), MessageType.CHAT_MESSAGE, MessageKind.EVENT))
        await(typing) { it.isEmpty() }

        chatAdapter.notifyTyping(room)
        assertEquals(TypingNotificationBody(GroupTypeBody.BROADCAST, "room1", "me"), sent.last())
    }

    @Test
    fun theParticipantsFollowTheRoomAndAClosedRoomEndsTheChat() {
        joinRoom()
        server("chatRoomUsersEvents", ChatRoomUsersEvent(16, ChatRoomUsersBody("room1", setOf("me", "agent", "agent2")), MessageType.CHAT_ROOM_USERS, MessageKind.EVENT))
        await(chatAdapter.getParticipantNamesFlow()) { users -> users.map { it.id } == listOf("agent", "agent2") }

        server("roomRemovedEvents", RoomRemovedEvent(17, RoomRemovedEventBody("room1"), MessageType.ROOM_REMOVED, MessageKind.EVENT))
        assertEquals(ClosedChatRoom("room1"), manager.connectionState().value)
        assertTrue(!storage.chatRoomState.isPendingOrRecovering)
    }

    @Test
    fun aReplyFromTheNotificationIsSentAsAMessage() {
        joinRoom()
        val cancelled = mutableListOf<String>()
        val receiverOfReply = ChatReplyReceiver(dispatchers).apply {
            timeProvider = time
            chatAdapter = this@ChatJobsTest.chatAdapter
            chatNotificationManger = object : ChatNotificationListener {
                override fun cancelRoomNotification(roomId: String) { cancelled += roomId }
                override fun markRoomAsRead(roomId: String) = Unit
            }
        }
        val intent = Intent("net.quaritor.sabhalib.chat.CHAT_NOTIFICATION_REPLY_ACTION")
            .putExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID", "room1")
            .putExtra("net.quaritor.sabhalib.bundle.key.NOTIFICATION_LOCAL_USER_ID", "me")
        RemoteInput.addResultsToIntent(
            arrayOf(RemoteInput.Builder("key_text_reply").build()), intent,
            Bundle().apply { putCharSequence("key_text_reply", "on my way") }
        )
        receiverOfReply.onReceive(context, intent)

        assertEquals(SendMessageRequestPayload("room1", "me", GroupTypeBody.BROADCAST, "on my way", now), sent.last())
        assertEquals(listOf("room1"), cancelled)
    }
}

/** An interface whose calls [answer] takes by method name (suspend calls complete at once). */
private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> T::class.java.simpleName
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> answer(method.name, args ?: emptyArray())
        }
    } as T

private fun <T> collectInto(flow: Flow<T>, items: MutableList<in T>) =
    CoroutineScope(Dispatchers.Unconfined).launch { flow.collect { items += it } }
