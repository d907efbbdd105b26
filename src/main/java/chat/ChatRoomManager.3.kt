/*
 * Keeps the state of one chat room in a StateFlow and moves it through not started, pending join,
 * active, closed and recovering, driven by signaling responses, session events and the call state.
 * Events from several sources are mapped to ChatEvent values (participant changes, invites,
 * closes, failed recovery) and handled by a few suspend handlers. Whenever the transport is
 * connected and the room is active, all messages are fetched, unread ones are acknowledged as
 * received, and messages reach callers through a replaying shared flow filtered by the current
 * room id. Whether a room is ongoing is written back to the session store, and registered
 * observers are pushed the active room id.
 */
package chat

import android.os.IBinder
import app.appstate.SupportSessionStore
import app.chat.users.UserManager
import app.config.ChatListener
import app.signaling.RtcSignalingClient
import app.signaling.SessionEvents
import app.signaling.responseOrNull
import app.util2.DispatcherProvider
import mu.KLogging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.transformLatest
import net.quaritor.sabhalib.CallStateFlows
import net.quaritor.sabhalib.RoomStateUpdate
import net.quaritor.sabhalib.aidlproxy.SabhaChatServiceObserverProxy
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatCloseEvent
import net.quaritor.sabhalib.data.chat.ChatInviteEvent
import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatParticipantEvent
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomNotStarted
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.InactiveChatRoom
import net.quaritor.sabhalib.data.chat.NoChatRoomRecoveredEvent
import net.quaritor.sabhalib.data.chat.OngoingRoom
import net.quaritor.sabhalib.data.chat.PendingChatRoomJoin
import net.quaritor.sabhalib.data.chat.RecoveringChatRoom
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.chat.roomId
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomHistoryResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.view.chat.ActiveRoomFlow
import net.quaritor.sabhalib.view.chat.RoomIdFlow
import net.quaritor.sabhalib.data.chat.ChatEvent
import net.quaritor.sabhalib.data.chat.roomIdOf
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomUsersEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomParticipantAddedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomParticipantRemovedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport

/**
 * Every flow and handler below reads and writes the same room state. The init block starts all
 * collectors during construction, so every dependency must be usable by the time the manager is
 * created.
 */
internal class ChatRoomManager(
    dispatchers: DispatcherProvider,
    private val signalingClient: RtcSignalingClient,
    private val messageReceiver: SessionEvents,
    private val userManager: UserManager,
    private val sabhaContext: CallStateFlows,
    private val storage: SupportSessionStore,
    private val configSetter: ChatListener
) : ChatServiceApi {

    /**
     * Every collector and launched call runs in this scope. Nothing in this class cancels the
     * scope itself; cancelAllJobs only stops the observer jobs.
     */
    private val scope = CoroutineScope(dispatchers.limitedParallelDispatcher("ChatScope"))

    /**
     * Starts as ChatRoomNotStarted, but observeRoomState overwrites it with the stored state
     * before any collector is launched.
     */
    internal val mutableRoomState = MutableStateFlow<ChatRoomState>(ChatRoomNotStarted)
    private val roomState = mutableRoomState.asStateFlow()
    /**
     * Replays one message, so a collector of messageFlow that starts after an emit still receives
     * the latest message.
     */
    private val mutableEvents = MutableSharedFlow<ChatMessageBody>(replay = 1)
    private val roomEvents = createRoomEvents()
    /**
     * Holds the attachments from the latest joinRoom call and is exposed through unreadCount.
     */
    private val mutableMessages = MutableStateFlow<List<ChatMessageBody>>(emptyList())
    private val messages = mutableMessages.asStateFlow()
    /**
     * There is no replay, so a typing notification emitted while nothing collects is dropped.
     */
    internal val mutableSignals = MutableSharedFlow<TypingNotificationBody>()
    private val signals = mutableSignals.asSharedFlow()
    private val mutableErrors = MutableSharedFlow<Any>()
    private val errors = mutableErrors.asSharedFlow()

    /**
     * Keyed by the observer's binder. unregisterObserver and cancelAllJobs cancel the jobs listed
     * here.
     */
    private val jobsByObserver = HashMap<IBinder, List<Job>>()
    private var observer: SabhaChatServiceObserverProxy? = null
    /**
     * Set by fetchHistory. closeRoom compares it with the closed room's id to fill the second
     * argument of ClosedChatRoom.
     */
    private var currentRoomId: String? = null

    /**
     * observeRoomState runs first because it sets the stored state synchronously, before the other
     * collectors are launched and read roomState.value.
     */
    init {
        observeRoomState()
        observeRoomHistory()
        observeStorageChanges()
        observeStorageEvents()
        observeStorageErrors()
        observeRoomAndConnection()
        observeSessionEvents()
        observeMergedEvents()
    }

    /**
     * Creates the [Flow] of room events; its collection restarts on every change of the
     * current room and passes on only that room's messages, so a message replayed from an earlier
     * room does not reach the new one.
     */
    private fun createRoomEvents(): Flow<ChatMessageBody> = roomState
        .map { it as? ActiveChatRoom }
        .let { ActiveRoomFlow(it) }
        .let { RoomIdFlow(it) }
        .transformLatest { roomId -> if (roomId != null) emitAll(mutableEvents.filter { it.roomId == roomId }) }

    /**
     * Sends one ack payload covering every id in the set. The function is not suspending, so
     * acknowledgeUnread can call it inline.
     */
    private fun sendAckStatus(
        status: ChatMessageAckStatusBody,
        messageIds: Set<String>
    ) {
        signalingClient.sendMessageAck(
            ChatMessageAckPayload(
                messageIds,
                status
            )
        )
    }

    /**
     * Returns the ids of messages the user did not send and has not marked received, and sends one
     * RECEIVED ack for them. Example: three messages, one sent by userId, one already received by
     * userId and one new, give a set holding the new message's id and one ack. An empty list
     * returns at once with no network call, and duplicate ids collapse into one entry of the set.
     */
    private fun acknowledgeUnread(
        messages: List<ChatMessageBody>,
        userId: String
    ): Set<String> {
        if (messages.isEmpty()) {
            return emptySet()
        }

        return messages
            .filter {
                // received != true treats a missing status map, a missing entry for the user and
                // an explicit false all as unread.
                it.messageStatuses?.get(userId)?.received != true &&
                    it.src != userId
            }
            .map { it.messageId }
            .toSet()
            .also { messageIds ->
                if (messageIds.isNotEmpty()) {
                    // Skipped when nothing is unread, so no empty ack is sent.
                    sendAckStatus(ChatMessageAckStatusBody.RECEIVED, messageIds)
                }
            }
    }

    /**
     * Acts only when the closed id matches the current state's room id; a close for any other room
     * is ignored. The current user is cleared only in the matching case.
     */
    private suspend fun closeRoom(event: ChatCloseEvent) {
        logger.debug { "closeChatRoom ${event.roomId}" }

        if (roomState.value.roomId == event.roomId) {
            // The second argument is true only when fetchHistory last targeted this same room.
            mutableRoomState.value = ClosedChatRoom(event.roomId, currentRoomId == event.roomId)
            userManager.clearCurrentUser()
        }
    }

    /**
     * Resends the message as a new one from userId, keeping its content and original timestamp.
     * Messages already authored by userId are not sent again.
     */
    private fun forwardMessage(body: ChatMessageBody, userId: String) {
        if (body.src != userId) {
            sendMessage(body.roomId, userId, body.content, body.timestamp)
        }
    }

    /**
     * Seeds the state from storage, then writes only changes of the ongoing flag. The StateFlow
     * emits its current value first, so storage receives the flag for the seeded state at once.
     * Moving from ClosedChatRoom to ChatRoomNotStarted writes nothing new, because both map to
     * false.
     */
    private fun observeRoomState() {
        mutableRoomState.value = storage.chatRoomState

        scope.launch {
            roomState
                .let { OngoingStateFlow(it) }
                .distinctUntilChanged()
                .collect { storage.setActive(it) }
        }
    }

    /**
     * Resolves the current user before anything else. A second invite while a join is pending is
     * dropped, not queued. An invite while a room is active replaces that room.
     */
    private suspend fun joinInvitedRoom(event: ChatInviteEvent) {
        logger.debug { "joinChatRoom ${event.roomId}" }
        val currentUserId = userManager.fetchCurrentUser()

        if (roomState.value is PendingChatRoomJoin) {
            logger.warn { "Already pending join, cannot join roomId=${event.roomId}" }
            return
        }

        if (roomState.value is ActiveChatRoom) {
            logger.info { "Already in active room, replace it with new roomId=${event.roomId}" }
        }

        // The same MutableStateFlow is passed to the pending state and later to ActiveChatRoom, so
        // the participant update below is seen through both.
        val users = MutableStateFlow(event.userIds)
        mutableRoomState.value = PendingChatRoomJoin(
            event.roomId,
            users,
            currentUserId
        )

        // A missing response and a response that is not a ChatJoinRoomResponse both end in the
        // closed state below.
        val ack = signalingClient.fetchRoom(event.roomId)
            .responseOrNull() as? ChatJoinRoomResponse

        if (ack == null) {
            logger.warn { "The chat room ${event.roomId} is not available to join, server error" }

            // Built without the second argument, so it takes that parameter's default.
            mutableRoomState.value = ClosedChatRoom(event.roomId)
            return
        }

        // fetchRoom suspends, so another event may have closed or replaced the room meanwhile.
        // Only promote to ActiveChatRoom if the state is still the pending join of this room, so a
        // room closed mid-join is not brought back.
        if (roomState.value !is PendingChatRoomJoin || roomState.value.roomId != event.roomId) {
            logger.info("Room was closed while joining, exit")
            return
        }

        // The join response lists the room's participants; an invite may name none.
        users.value = ack.body.participants
        mutableRoomState.value = ActiveChatRoom(
            event.roomId,
            users,
            currentUserId,
            ack.body.roomType
        )

        // The listener is told the room's support channel only after the state has become active.
        configSetter.onStatusChanged(event.roomId, ack.body.supportChannel)
    }

    /**
     * Returns null when the current state belongs to another room, which drops participant events
     * for stale rooms. Otherwise it applies users to the current state and wraps the result with
     * the given room id.
     */
    private fun buildParticipantEvent(
        roomId: String,
        users: (ChatRoomState) -> Set<String>
    ): ChatParticipantEvent? = roomState.value
        .let { state -> if (state.roomId == roomId) state else null }
        ?.let { state ->
            val result: Set<String> = state.let { users.invoke(it) }
            ChatParticipantEvent(roomId, result)
        }

    /**
     * Ignores events for any room other than the current one, and ignores states that are not an
     * OngoingRoom.
     */
    private suspend fun handleParticipantEvent(event: ChatParticipantEvent) {
        val state: ChatRoomState = roomState.value
        if (state.roomId != event.roomId) return

        val room = state as? OngoingRoom ?: return
        // Writes into the room's own participant flow. The room state object stays the same, so
        // collectors of roomState are not re-triggered by participant changes.
        room.stateFlow.value = event.userIds
        // If the current user was removed, close the chat.
        if (event.userIds.contains(room.roomName).not()) {
            logger.debug { "Local user was removed from the room users by event, close chat." }
            closeRoom(ChatCloseEvent(event.roomId))
        }
    }

    /**
     * Does not check that the state is recovering. A state without a room id resets to not
     * started, and any state with a room id becomes closed.
     */
    private fun clearRecoveringState() {
        logger.debug { "No chat room found to recover, clear recovering state" }
        val roomId = roomState.value.roomId
        if (roomId == null) {
            mutableRoomState.value = ChatRoomNotStarted
        } else {
            mutableRoomState.value = ClosedChatRoom(roomId)
        }
    }

    /**
     * Each acknowledgement event carries an updated message body, which is re-emitted into the
     * room events so that observers see the new statuses.
     */
    private fun observeStorageEvents() {
        scope.launch {
            messageReceiver.chatMessageAckEvents()
                .filterIsInstance<ChatMessageAckEvent>()
                .let { AckBodyFlow(it) }
                .collect { mutableEvents.emit(it) }
        }
    }

    /**
     * Incoming messages pass through IncomingMessageFlow, which emits them and acknowledges them.
     * ForwardingFlow then passes each echoed message and user id unchanged to forwardMessage.
     */
    private fun observeStorageChanges() {
        scope.launch {
            messageReceiver.chatMessageEvents()
                .filterIsInstance<ChatMessageEvent>()
                .let { IncomingMessageFlow(it) }
                .let { ForwardingFlow(it) }
                .collect { forwardMessage(it.first, it.second) }
        }
    }

    /**
     * combine emits on each change of either input. collectLatest cancels a joinRoom still running
     * when the connection or room changes, and each reconnect with an active room fetches the
     * whole message set again.
     */
    private fun observeRoomAndConnection() {
        scope.launch {
            combine(
                signalingClient.connectionState(),
                roomState,
                ::activeRoomIfConnected, // Emit the room only if active and connected
            ).collectLatest { invokeWithRoom(it) }
        }
    }

    /**
     * The three sources each map to ChatParticipantEvent, built against the current state through
     * buildParticipantEvent and handled one at a time.
     */
    private fun observeMergedEvents() {
        scope.launch {
            merge<ChatEvent>(
                messageReceiver.roomParticipantAddedEvents().filterIsInstance<RoomParticipantAddedEvent>().let { ParticipantAddedFlow(it) },
                messageReceiver.roomParticipantRemovedEvents().filterIsInstance<RoomParticipantRemovedEvent>().let { ParticipantRemovedFlow(it) },
                messageReceiver.chatRoomUsersEvents().filterIsInstance<ChatRoomUsersEvent>().let { ParticipantUsersFlow(it) }
            ).collect { event ->
                when (event) {
                    is ChatParticipantEvent -> handleParticipantEvent(event)
                    is ChatInviteEvent -> joinInvitedRoom(event)
                    is ChatCloseEvent -> closeRoom(event)
                    else -> clearRecoveringState()
                }
            }
        }
    }

    /**
     * Maps each history response to one event. Examples: history names room B while A is current
     * gives an invite to B. Empty history while A is current gives a close of A. Empty history
     * with no room while recovering gives NoChatRoomRecoveredEvent. History naming the current
     * room gives a participant update. Empty history with no room and no recovery emits nothing.
     */
    private fun observeRoomHistory() {
        val roomChanges = signalingClient.chatEvents().filterIsInstance<ChatRoomHistoryResponse>().transformLatest<ChatRoomHistoryResponse, ChatEvent> { ack ->
            val roomId = ack.body.roomHistory.firstOrNull()?.roomId
            val userIds = ack.body.roomHistory.firstOrNull()?.participants ?: emptySet()
            val currentRoomId = roomState.value.roomId

            when {
                roomId == null && currentRoomId != null ->
                    emit(ChatCloseEvent(currentRoomId))
                roomId != null && currentRoomId != roomId ->
                    emit(ChatInviteEvent(roomId, userIds))
                roomId == null && roomState.value is RecoveringChatRoom ->
                    emit(NoChatRoomRecoveredEvent)
                roomId != null -> emit(ChatParticipantEvent(roomId, userIds))
            }
        }

        // Each room-removed message becomes a close for that id, which closeRoom ignores unless it
        // is the current room.
        val recoveryEvents = messageReceiver.roomRemovedEvents()
            .filterIsInstance<RoomRemovedEvent>()
            .let { ChatRoomRemovedFlow(it) }
        // Invites are built from the room id alone, so the participants come from the join
        // response.
        val offlineRooms = messageReceiver.chatInviteEvents()
            .filterIsInstance<net.quaritor.sabhalib.data.protocol.messages.chat.ChatInviteEvent>()
            .let { ChatInviteFlow(it) }
            .let { flow { emitAll(it) } }

        // merge runs the handlers one after another, so events queue while joinInvitedRoom waits
        // on fetchRoom. The other collectors still run meanwhile, which is why the join re-checks
        // the state.
        scope.launch {
            merge<ChatEvent>(roomChanges, recoveryEvents, offlineRooms)
                .collect { event ->
                    when (event) {
                        is ChatParticipantEvent -> handleParticipantEvent(event)
                        is ChatInviteEvent -> joinInvitedRoom(event)
                        is ChatCloseEvent -> closeRoom(event)
                        is NoChatRoomRecoveredEvent -> clearRecoveringState()
                    }
                }
        }
    }

    /**
     * Two collectors over the call state, each given this manager. The flows are cast to the
     * element types their collectors expect.
     */
    private fun observeSessionEvents() {
        scope.launch {
            (sabhaContext.statusFlow as Flow<RoomStateUpdate>)
                .collect(ClosedRoomCollector(this@ChatRoomManager))
        }
        scope.launch {
            (sabhaContext.audioFlow as Flow<Boolean>)
                .collect(ConnectedStateCollector(this@ChatRoomManager))
        }
    }

    /**
     * Typing events are mapped by TypingEventFlow and collected by TypingCollector, which is given
     * this manager.
     */
    private fun observeStorageErrors() {
        scope.launch {
            messageReceiver.chatTypingEvents()
                .filterIsInstance<ChatTypingEvent>()
                .let { TypingEventFlow(it) }
                .collect(TypingCollector(this@ChatRoomManager))
        }
    }

    /**
     * Cancels every observer's job and forgets them all. The scope and the collectors started in
     * init keep running.
     */
    internal fun cancelAllJobs() {
        jobsByObserver.values.flatten().forEach(Job::cancel)
        jobsByObserver.clear()
    }

    /**
     * Yields only messages whose room id matches the current active room.
     */
    override fun messageFlow(): Flow<ChatMessageBody> = roomEvents

    /**
     * Launched, so the caller does not wait. A READ ack is sent for the given ids even when the
     * set is empty.
     */
    override fun setBlockedUsers(messageIds: Set<String>) {
        scope.launch {
            sendAckStatus(ChatMessageAckStatusBody.READ, messageIds)
        }
    }

    override fun sendTyping(notification: TypingNotificationBody) {
        scope.launch { signalingClient.sendTyping(notification) }
    }

    /**
     * Returns an empty map when the fetch fails. Otherwise it groups the page by payload type and
     * acknowledges unread text and attachment messages. It emits each newly acknowledged message
     * and every EVENT payload into the room events, replaces the attachment list, and returns the
     * grouped map.
     */
    override suspend fun joinRoom(
        room: ActiveChatRoom,
        messageId: String?,
        batchSize: Int,
        isFetchingPastMessages: Boolean
    ): Map<ChatPayloadType, List<ChatMessageBody>> {
        val request = GetMessagesRequestPayload(
            room.roomId,
            GroupTypeBody.BROADCAST,
            messageId,
            batchSize,
            isFetchingPastMessages
        )
        val ack: ChatRoomMessagesResponse =
            (signalingClient.fetchMessages(request).responseOrNull()
                as? ChatRoomMessagesResponse)
                ?: return emptyMap()

        val messages: Map<ChatPayloadType, List<ChatMessageBody>> =
            ack.body.chatMessages.filter { it.payloadType != null }.groupBy { it.payloadType!! }
        val text = messages[ChatPayloadType.TEXT].orEmpty()
        val attachments = messages[ChatPayloadType.ATTACHMENT].orEmpty()
        val events = messages[ChatPayloadType.EVENT].orEmpty()
        val contentMessages = text + attachments

        // Only newly acknowledged messages are emitted here; already received ones are not. A
        // duplicate id in the page emits each message that carries it.
        acknowledgeUnread(contentMessages, room.roomName).forEach { messageId ->
            contentMessages.filter { it.messageId == messageId }
                .forEach {
                    mutableEvents.emit(it)
                }
        }

        // Replaces the list rather than appending, so only the latest page's attachments remain.
        mutableMessages.value = attachments

        // propagate events to all listeners
        events.forEach { mutableEvents.emit(it) }

        // The returned map also holds any payload types beyond the three named above.
        return messages
    }

    /**
     * Runs on the scope's context and waits there, recording the target before calling leaveRoom.
     */
    override suspend fun fetchHistory(targetId: String) {
        withContext(scope.coroutineContext) {
            currentRoomId = targetId
            signalingClient.leaveRoom(targetId)
        }
    }

    /**
     * Only an inactive room becomes recovering; every other state is left as it is. The change is
     * launched, so it is applied later on the scope.
     */
    override fun disconnect() {
        scope.launch {
            if (roomState.value is InactiveChatRoom) {
                mutableRoomState.value = RecoveringChatRoom
            }
        }
    }

    override fun connectionState(): StateFlow<ChatRoomState> = roomState

    /**
     * Pushes the active room id to the observer, starting with the current one. Example: active A,
     * then closed A, then not started sends A and then null once.
     */
    override fun registerObserver(observer: SabhaChatServiceObserverProxy) {
        this.observer = observer

        val job = scope.launch {
            roomState
                .let { ActiveRoomIdFlow(it) }
                .distinctUntilChanged()
                .collect { observer.onActiveSupportRoomId(it) }
        }

        // Stored per binder so that unregisterObserver can cancel the job.
        jobsByObserver[observer.asBinder()] = listOf(job)
    }

    /**
     * Sends a broadcast message at once, without checking the room state.
     */
    override fun sendMessage(
        roomId: String,
        src: String,
        content: String,
        timestamp: Long
    ) {
        val request = SendMessageRequestPayload(
            roomId,
            src,
            GroupTypeBody.BROADCAST,
            content,
            timestamp
        )
        signalingClient.sendChatMessage(request)
    }

    /**
     * An unknown binder removes nothing and cancels nothing.
     */
    override fun unregisterObserver(observer: SabhaChatServiceObserverProxy) {
        jobsByObserver.remove(observer.asBinder())?.forEach(Job::cancel)
    }

    override fun unreadCount(): StateFlow<List<ChatMessageBody>> = messages

    override fun notifications(): SharedFlow<Any> = errors

    override fun typingFlow(): SharedFlow<TypingNotificationBody> = signals


    /**
     * Routes each ChatEvent to the same handlers the collectors above use. Types other than these
     * four do nothing.
     */
    inner class ChatEventDispatcher : FlowCollector<ChatEvent> {

        override suspend fun emit(value: ChatEvent) {
            handleChatEvent(value)
        }

        private suspend fun handleChatEvent(event: ChatEvent) {
            when (event) {
                is net.quaritor.sabhalib.data.chat.ChatInviteEvent -> joinInvitedRoom(event)
                is ChatCloseEvent -> closeRoom(event)
                is NoChatRoomRecoveredEvent -> clearRecoveringState()
                is ChatParticipantEvent -> handleParticipantEvent(event)
            }
        }
    }

    /**
     * Passes each value through unchanged.
     */
    class ForwardingFlow<C : Any>(private val flow: Flow<C>) : Flow<C> {

        override suspend fun collect(collector: FlowCollector<C>) {
            flow.collect { value ->
                collector.emit(value)
            }
        }
    }

    /**
     * Yields the room only when the transport is connected and the state is active; otherwise
     * null, which invokeWithRoom skips.
     */
    private suspend fun activeRoomIfConnected(transport: ITransport, roomState: ChatRoomState?): ActiveChatRoom? {
        return if (transport is IConnectedTransport && roomState is ActiveChatRoom) roomState else null
    }

    private suspend fun invokeWithRoom(room: ActiveChatRoom?) {
        if (room != null) {
            // With no message id, the largest possible batch size and the past-messages flag set,
            // this asks for the whole history in one request.
            joinRoom(room, null, Integer.MAX_VALUE, true)
        }
    }

    /**
     * Hands each participant event to handleParticipantEvent.
     */
    inner class ParticipantEventCollector : FlowCollector<ChatParticipantEvent> {

        override suspend fun emit(value: ChatParticipantEvent) {
            handleParticipantEvent(value)
        }
    }

    /**
     * Example: current participants u1 and u2, with u3 added, give u1, u2 and u3. A current state
     * that is not an OngoingRoom counts as having no participants.
     */
    inner class ParticipantAddedFlow(private val flow: Flow<RoomParticipantAddedEvent>) : Flow<ChatParticipantEvent> {

        override suspend fun collect(collector: FlowCollector<ChatParticipantEvent>) {
            flow.collect { event ->
                buildParticipantEvent(event.body.roomId) { currentRoom ->
                    ((currentRoom as? OngoingRoom)?.stateFlow?.value ?: emptySet()) union event.body.participantsAdded
                }?.let {
                    collector.emit(it)
                }
            }
        }
    }

    /**
     * Example: current participants u1, u2 and u3, with u2 removed, give u1 and u3.
     */
    inner class ParticipantRemovedFlow(private val flow: Flow<RoomParticipantRemovedEvent>) : Flow<ChatParticipantEvent> {

        override suspend fun collect(collector: FlowCollector<ChatParticipantEvent>) {
            flow.collect { event ->
                buildParticipantEvent(event.body.roomId) { currentRoom ->
                    (currentRoom as OngoingRoom).stateFlow.value subtract event.body.participantsRemoved
                }?.let {
                    collector.emit(it)
                }
            }
        }
    }

    /**
     * Replaces the participant set with the event's full list.
     */
    inner class ParticipantUsersFlow(private val flow: Flow<ChatRoomUsersEvent>) : Flow<ChatParticipantEvent> {

        override suspend fun collect(collector: FlowCollector<ChatParticipantEvent>) {
            flow.collect { event ->
                buildParticipantEvent(event.body.roomId) {
                    event.body.participants
                }?.let {
                    collector.emit(it)
                }
            }
        }
    }

    /**
     * Turns each room-removed message into a close event carrying the same room id.
     */
    class ChatRoomRemovedFlow(private val flow: Flow<RoomRemovedEvent>) : Flow<ChatCloseEvent> {

        override suspend fun collect(collector: FlowCollector<ChatCloseEvent>) {
            flow.collect {
                collector.emit(ChatCloseEvent(it.body.roomId))
            }
        }
    }

    // Skips invites to the room that is already the current one.
    inner class ChatInviteFlow(private val flow: Flow<net.quaritor.sabhalib.data.protocol.messages.chat.ChatInviteEvent>) : Flow<net.quaritor.sabhalib.data.chat.ChatInviteEvent> {

        /**
         * Compares the invite's room id with roomIdOf applied to the state current at collection
         * time.
         */
        override suspend fun collect(collector: FlowCollector<net.quaritor.sabhalib.data.chat.ChatInviteEvent>) {
            flow.collect {
                val roomId = it.body.roomId
                if (roomIdOf(roomState.value) != roomId) {
                    collector.emit(net.quaritor.sabhalib.data.chat.ChatInviteEvent(roomId))
                }
            }
        }
    }

    // A room counts as active while it is ongoing or being recovered, so a restart recovers it.
    class OngoingStateFlow(private val flow: Flow<ChatRoomState>) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect { collector.emit(it is OngoingRoom || it is RecoveringChatRoom) }
        }
    }

    // Acknowledged messages carry their updated statuses into the room events.
    class AckBodyFlow(private val flow: Flow<ChatMessageAckEvent>) : Flow<ChatMessageBody> {

        override suspend fun collect(collector: FlowCollector<ChatMessageBody>) {
            flow.collect { collector.emit(it.body.chatMessage) }
        }
    }

    // The id of the active room, null in every other state.
    class ActiveRoomIdFlow(private val flow: Flow<ChatRoomState>) : Flow<String?> {

        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect { collector.emit((it as? ActiveChatRoom)?.roomId) }
        }
    }

    /**
     * Incoming messages are dropped when no room is ongoing. The others reach the room events and
     * are acknowledged as received, except EVENT payloads; echo messages are passed on with the
     * user's id to be forwarded.
     */
    inner class IncomingMessageFlow(private val flow: Flow<ChatMessageEvent>) : Flow<Pair<ChatMessageBody, String>> {

        /**
         * Returning from collect skips only the current message; later messages are still
         * processed.
         */
        override suspend fun collect(collector: FlowCollector<Pair<ChatMessageBody, String>>) {
            flow.collect { event ->
                val room = roomState.value as? OngoingRoom ?: return@collect
                val message = event.body.chatMessage
                mutableEvents.emit(message)
                if (message.payloadType != ChatPayloadType.EVENT) {
                    // room.roomName is passed as the user id, so a message whose src equals it is
                    // not acknowledged.
                    acknowledgeUnread(listOf(message), room.roomName)
                }
                if (message.echo == true) {
                    // Pairs the echoed message with roomName, which forwardMessage takes as the
                    // user id.
                    collector.emit(message to room.roomName)
                }
            }
        }
    }

    /**
     * The companion supplies the logger used throughout the class.
     */
    companion object : KLogging()
}
