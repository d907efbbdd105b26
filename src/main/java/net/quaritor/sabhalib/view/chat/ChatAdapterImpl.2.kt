/*
 * Turns a chat service into flows for the UI: the active room, incoming messages and events, room
 * participants, typing users and message history. The init block starts long-running collectors in
 * a scope on the main-immediate dispatcher with a SupervisorJob, while typing state is kept in a
 * second scope on a limited-parallel dispatcher. Per room, typing users live in a replay-1 shared
 * flow holding a map of user id to name. A typing notification adds the user and arms a
 * five-second removal job, and a status message from that user removes them and cancels the job.
 * Sends and history requests go straight to the chat service.
 */
package net.quaritor.sabhalib.view.chat

import android.content.Context
import chat.adapter.ChatMessageFormatter
import app.attachment.AttachmentManager
import chat.ChatServiceApi
import app.chat.items.IncomingTextItem
import app.chat.items.MessageItem
import app.chat.items.OutgoingTextItem
import app.chat.items.ReactiveMessage
import app.chat.items.SessionEventItem
import app.chat.items.StatusMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel
import app.network.TimeSource
import app.chat.users.UserManager
import app.util2.DispatcherProvider
import java.util.concurrent.ConcurrentHashMap

internal class ChatAdapterImpl(
    private val chatManager: ChatServiceApi,
    internal val userManager: UserManager,
    private val timeProvider: TimeSource,
    internal val attachmentManager: AttachmentManager,
    dispatchers: DispatcherProvider,
    private val context: Context
) : ChatAdapter {

    /**
     * The SupervisorJob keeps one failing collector from cancelling the other collectors started
     * in init.
     */
    private val scope = CoroutineScope(dispatchers.mainImmediateDispatcher() + SupervisorJob())

    /**
     * Stays null until connectionState first yields an ActiveChatRoom.
     */
    internal val _roomsFlow = MutableStateFlow<ActiveChatRoom?>(null)
    private val roomsFlow: StateFlow<ActiveChatRoom?> = _roomsFlow.asStateFlow()
    override fun getRoomsFlow(): StateFlow<ActiveChatRoom?> = roomsFlow

    /**
     * No replay, so a subscriber only sees messages emitted after it starts collecting.
     */
    internal val _incomingMessages = MutableSharedFlow<StatusMessage>()
    override fun getIncomingMessages(): SharedFlow<StatusMessage> = _incomingMessages.asSharedFlow()

    internal val _incomingEvents = MutableSharedFlow<SessionEventItem>()
    override fun getIncomingEvents(): SharedFlow<SessionEventItem> = _incomingEvents.asSharedFlow()

    /**
     * Merged with incoming messages in subscribeForRoomMessages.
     */
    internal val _outgoingTextMessages = MutableSharedFlow<ReactiveMessage>()

    private val typingScope =
        CoroutineScope(dispatchers.limitedParallelDispatcher("Typing"))

    /**
     * Keyed by room id; each flow replays the latest map of user id to display name, which is
     * changed in place and re-emitted.
     */
    internal val typingUserFlows = ConcurrentHashMap<String, MutableSharedFlow<LinkedHashMap<String, String>>>()
    /**
     * Keyed by room id and user id, so a user has at most one pending removal per room.
     */
    internal val typingUserRemoveJobs = HashMap<String, Job>()

    internal val eventMapper = ChatMessageFormatter(context, userManager)

    internal val roomUsersFlow = MutableStateFlow<List<ChatUserViewModel>>(emptyList())

    override fun getParticipantNamesFlow(): MutableStateFlow<List<ChatUserViewModel>> = roomUsersFlow

    /**
     * Waits five seconds, then drops the user from the room's typing map and removes its own
     * entry, for example "r1/u7", from typingUserRemoveJobs. A cancelled job stops at the delay
     * and does neither.
     */
    internal fun createTypingUserRemoveJob(roomId: String, userId: String): Job {
        return typingScope.launch {
            delay(5000)

            if (isActive) {
                /**
                 * remove the user from the room's typing users
                 */
                typingUserFlows[roomId]?.let { flow ->
                    val latestNames = flow.first()
                        .also { it.remove(userId) }

                    // first() returns at once here, because the flow replays its latest map.
                    flow.tryEmit(latestNames)
                }
            }
            typingUserRemoveJobs.remove("$roomId/$userId")
        }
    }

    init {
        // Each ActiveChatRoom from connectionState becomes the current room; other connection
        // states are ignored.
        scope.launch {
            /**
             * Collect chat room connection status
             */
            chatManager.connectionState()
                .filterIsInstance<ActiveChatRoom>()
                .collect { room ->
                    _roomsFlow.emit(room)
                }
        }

        // A separate subscription to connectionState, so the events of each active room are also
        // turned into event items.
        scope.launch {
            /**
             * Collect channel data
             */
            chatManager.connectionState()
                .filterIsInstance<ActiveChatRoom>()
                .flatMapLatest { chatManager.messageFlow() }
                .collect(RoomEventCollector(this@ChatAdapterImpl))
        }

        // Subscribes to messageFlow directly, independent of which room is active.
        scope.launch {
            /**
             * Collect incoming messages
             */
            chatManager.messageFlow().collect(MessageBodyCollector(this@ChatAdapterImpl))
        }

        // Each notification is cast to ChatMessageBody and formatted with the current room's type,
        // which is null before any room is active. Notifications the formatter maps to null are
        // dropped.
        scope.launch {
            /**
             * Collect incoming notifications
             */
            chatManager.notifications()
                .collect { notification ->
                    val notificationItem =
                        eventMapper.buildMessage(notification as ChatMessageBody, roomsFlow.value?.roomType)

                    notificationItem?.let {
                        _incomingEvents.emit(notificationItem)
                    }
                }
        }

        // distinctUntilChanged skips lookups when the user list is unchanged. flatMapLatest stops
        // unfinished lookups when it changes. Each user takes the place of its own entry in the
        // current list, or is appended, so a list that subscribeForRoomUsers has already replaced
        // wholesale holds the user once.
        scope.launch {
            // The participants are the room's state set without roomName, which this class also
            // uses as the sender of its own messages. For example, {"a","b","me"} with roomName
            // "me" gives {"a","b"}.
            roomsFlow.map { room ->
                room?.let { it.stateFlow.value - it.roomName }.orEmpty()
            }
                .distinctUntilChanged()
                .flatMapLatest { userList ->
                    flow {
                        userList.forEach { user ->
                            val vm = userManager.getUser(user)
                            emit(vm)
                        }
                    }
                }.collect { viewModel ->
                    roomUsersFlow.emit(roomUsersFlow.value.filter { it.id != viewModel.id } + viewModel)
                }
        }

        // The incoming attachments of the active room join the incoming messages.
        scope.launch {
            // Keyed on room id only, so other changes to the room object do not restart attachment
            // collection. transformLatest cancels the previous room's transform when the id
            // changes.
            roomsFlow.map { it?.roomId }
                .distinctUntilChanged()
                .transformLatest { RoomAttachmentsTransform(this@ChatAdapterImpl).invoke(this, it) }
                .collect(AttachmentMessageCollector(this@ChatAdapterImpl))
        }

        // Both subscriptions launch their own coroutines, so init returns without waiting on them.
        subscribeForTyping()
        subscribeForRoomUsers()
    }

    /**
     * The timestamp comes from the injected time source, and roomName is sent as the sender.
     */
    override fun sendTextMessage(room: ActiveChatRoom, src: CharSequence) {
        val timeStamp = timeProvider.currentTimeMillis()
        chatManager.sendMessage(
            room.roomId, room.roomName, src.toString(), timeStamp
        )
    }

    /**
     * With no active room, an empty set stands in for the user source. Each emitted list replaces
     * roomUsersFlow as a whole.
     */
    private fun subscribeForRoomUsers() {
        scope.launch {
            roomsFlow.flatMapLatest { room ->
                LocalUserRoomUsersFlow(room?.stateFlow ?: flowOf(emptySet()), room?.roomName.orEmpty())
            }
                .map { userList ->
                    userList.map { user -> userManager.getUser(user) }
                }
                .collect { users ->
                    roomUsersFlow.emit(users)
                }
        }
    }

    /**
     * Incoming and outgoing items are interleaved in the order they are emitted.
     */
    override fun subscribeForRoomMessages(roomId: String): Flow<MessageItem> {
        return merge(_incomingMessages, _outgoingTextMessages)
    }

    private fun subscribeForTyping() {
        typingScope.launch {
            // The steps run in order: create the room's flow if needed, cancel any pending
            // removal, add the name, then arm a new removal. Typing again restarts the timer, so
            // notifications at 0s and 3s remove the user at about 8s.
            chatManager.typingFlow().collect { typingNotification ->
                typingUsers(typingNotification.roomId)
                typingUserRemoveJobs["${typingNotification.roomId}/${typingNotification.src}"]?.cancel()

                typingUserFlows[typingNotification.roomId]?.let { flow ->
                    val name = userManager.getUser(typingNotification.src).name
                    val emittedValue =
                        flow.first().also { it[typingNotification.src] = name }
                    flow.emit(emittedValue)
                }

                typingUserRemoveJobs["${typingNotification.roomId}/${typingNotification.src}"] =
                    createTypingUserRemoveJob(typingNotification.roomId, typingNotification.src)
            }
        }

        typingScope.launch {
            // A message from a user ends their typing state at once rather than after the timeout.
            _incomingMessages.filterIsInstance<StatusMessage>().collect { incomingMessage ->
                typingUserRemoveJobs["${incomingMessage.roomId}/${incomingMessage.userId}"]?.cancel()
                typingUserFlows[incomingMessage.roomId]?.let { flow ->
                    val emittedValue =
                        flow.first().also { it.remove(incomingMessage.userId) }
                    flow.emit(emittedValue)
                }
            }
        }
    }

    override fun getRoomMessagesHistory(
        room: ActiveChatRoom,
        messageId: String?,
        batchSize: Int,
        isFetchingPastMessages: Boolean
    ): Flow<List<MessageItem>> {
        // The flow is cold, so joinRoom runs again on every collection. It emits a single list,
        // with all text items first and then event items.
        return flow {
            val result = chatManager.joinRoom(room, messageId, batchSize, isFetchingPastMessages)
            val resultList: MutableList<MessageItem> = mutableListOf()
            result[ChatPayloadType.TEXT]?.let { list ->
                list.forEach { body ->
                    val sender = body.src
                    val user = userManager.getUser(sender)
                    // A sender equal to roomName is shown as outgoing. Any other sender is shown
                    // as incoming and labelled with the room name.
                    val item: MessageItem = if (sender == room.roomName) {
                        OutgoingTextItem(body, user.name)
                    } else {
                        IncomingTextItem(body, user.name, room.roomName)
                    }

                    resultList.add(item)
                }
            }

            // Events the formatter maps to null are left out of the list.
            result[ChatPayloadType.EVENT]?.let { list ->
                list.forEach { body ->
                    eventMapper.buildMessage(body, room.roomType)?.let { item ->
                        resultList.add(item)
                    }
                }
            }

            emit(resultList.toList())
        }
    }

    /**
     * Subscribing creates the room's typing flow if it is missing, so the first value seen is an
     * empty map.
     */
    override fun getTypingNotifications(room: ActiveChatRoom): Flow<Map<String, String>> = typingUsers(room.roomId)

    /** The room's typing users; made on first use, by a notification or a subscriber, starting with none. */
    private fun typingUsers(roomId: String) = typingUserFlows.getOrPut(roomId) {
        // replay the latest typing users, starting with none
        MutableSharedFlow<LinkedHashMap<String, String>>(replay = 1).also { it.tryEmit(LinkedHashMap()) }
    }

    /**
     * The notification is broadcast to the room, with roomName as the sender.
     */
    override fun notifyTyping(room: ActiveChatRoom) {
        val body = TypingNotificationBody(
            type = GroupTypeBody.BROADCAST,
            roomId = room.roomId,
            src = room.roomName
        )

        chatManager.sendTyping(body)
    }

    /**
     * Unlike the ActiveChatRoom overload, this passes the caller's timestamp through unchanged.
     */
    override fun sendTextMessage(roomId: String, src: String, content: String, timestamp: Long) {
        chatManager.sendMessage(roomId, src, content, timestamp)
    }
}
