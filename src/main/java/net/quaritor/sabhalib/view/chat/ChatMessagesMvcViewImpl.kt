/*
 * Builds and drives a chat room screen: it inflates a layout, wires a text input for sending,
 * shows history and live messages, shows typing indicators and sends the user's own typing
 * notifications, and sizes an empty-state placeholder. Every data source is a coroutine in
 * lifecycleScope that reads adapter or attachmentManager flows and writes into the views or into
 * messagesAdapter. The shared `room` field stays null until subscribeForRoom sees a matching room,
 * and sending, typing notifications and history loading do nothing while it is null. The init
 * block must call initAdapter before any subscription that touches messagesAdapter.
 */
package net.quaritor.sabhalib.view.chat

import chat.adapter.ChatMessageAdapter
import chat.adapter.MessageViewHolderFactory
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.repeatOnLifecycle
import app.attachment.AttachmentEvent
import app.attachment.AttachmentManager
import app.attachment.DocumentAction
import app.attachment.ViewDocumentAction
import com.google.android.material.snackbar.Snackbar
import app.config.ChatListener
import app.config.ChatRepository
import app.chat.items.MessageItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import mu.KLogging
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.StringResources
import net.quaritor.sabhalib.chatkit.view.MessageInput
import net.quaritor.sabhalib.chatkit.view.MessagesList
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.TypingStatus
import net.quaritor.sabhalib.data.chat.TypingStatusNotTyping
import net.quaritor.sabhalib.data.chat.TypingStatusTyping
import net.quaritor.sabhalib.view.chat.viewmodel.AttachmentActionModel
import net.quaritor.sabhalib.view.chat.viewmodel.ChatInputCache
import app.network.TimeSource
import app.chat.unread.AckHandler
import app.util2.hideSoftKeyboard
import app.util2.DateLabelFormatter
import app.util2.DispatcherProvider
import app.util2.FileUtils
import java.util.concurrent.atomic.AtomicLong

class ChatMessagesMvcViewImpl(
    private val activity: Activity,
    internal val adapter: ChatAdapter,
    internal val ackHandler: AckHandler,
    internal val roomId: String,
    private val lifecycle: Lifecycle,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val dispatchers: DispatcherProvider,
    private val configProvider: ChatRepository,
    private val configSetter: ChatListener,
    private val timeProvider: TimeSource,
    internal val attachmentManager: AttachmentManager,
    listContainer: ViewGroup?,
) : ChatMessagesMvcView, MessageInput.InputListener, MessageInput.TypingListener {

    private val layoutInflater = LayoutInflater.from(activity)

    /**
     * attachToRoot is false, so listContainer (which may be null) only supplies layout params, and
     * adding rootView to a parent is left to the caller.
     */
    override val rootView: View = layoutInflater
        .inflate(LayoutIds.chatMessagesLayout, listContainer, false)

    /**
     * These lookups run in declaration order during construction, before the init block below, so
     * every view field is ready when init wires its listeners.
     */
    private val messageLayout: ViewGroup = findViewById(IdResources.messageLayout)
    private val messagesList: MessagesList = findViewById(IdResources.messagesList)
    private val messageInput: MessageInput = findViewById(IdResources.messageInput)
    private val chatInputLayout: ViewGroup = findViewById(IdResources.chatInputLayout)
    private val waitingCurtain: ViewGroup = findViewById(IdResources.waitingCurtain)
    private val waitingMessage: TextView = findViewById(IdResources.waitingMessage)
    internal val noMessagesLayout: ViewGroup = findViewById(IdResources.noMessagesLayout)
    private val noMessagesImage: ImageView = findViewById(IdResources.noMessagesImage)
    private val noMessagesText: TextView = findViewById(IdResources.noMessagesText)
    private val typingIndicatorLayout: ViewGroup = findViewById(IdResources.typingIndicatorLayout)
    private val typingIndicatorTextView: TextView = findViewById(IdResources.typingIndicatorTextView)
    private val loadingLayout: View = findViewById(IdResources.loadingLayout)

    /**
     * Holds the latest room from adapter.roomsFlow whose roomId equals roomId; it is null until
     * the first match arrives.
     */
    internal var room: ActiveChatRoom? = null
    private var noMessagesMargin: Int = 0
    /**
     * Holds the elapsedRealtime of the last typing notification sent. Starting at 0 makes the
     * first gap equal to the time since boot, which normally exceeds 4000 ms, so the first
     * notification goes out without waiting.
     */
    private val lastTypingNotificationTime = AtomicLong(0)
    /**
     * Written by onTypingStatus and read by subscribeForTypingStatus. As a StateFlow, it keeps
     * only the newest status.
     */
    internal val typingStatusFlow = MutableStateFlow<TypingStatus>(TypingStatusNotTyping.INSTANCE)
    /**
     * Assigned by initAdapter during init, and any earlier access throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var messagesAdapter: ChatMessageAdapter

    /**
     * Sending runs in a launched coroutine, so the method returns true at once whether or not a
     * room is known. With a null room, the text is silently not sent.
     */
    override fun onSubmit(input: CharSequence): Boolean {
        lifecycleScope.launch {
            room?.let {
                adapter.sendTextMessage(it, input)
            }
        }


        return true
    }

    override fun onTypingStatus(status: TypingStatus) {
        typingStatusFlow.value = status
    }

    /**
     * A cached draft is applied only if it was saved for this same roomId.
     */
    override fun restoreInputFromCache() {
        val cachedInputState = configProvider.getInputCache()
        if (cachedInputState != null && cachedInputState.roomId == roomId) {
            messageInput.inputEditText.setText(cachedInputState.text)
        }
    }

    override fun saveInputInCache() {
        // The text is copied into a new Editable so that later edits to the input field do not
        // change the cached draft.
        val ed = Editable.Factory.getInstance().newEditable(messageInput.inputEditText.text)
        configSetter.onInputCacheChanged(ChatInputCache(roomId, ed))
    }

    /**
     * Sets the bottom padding to the input height plus the typing indicator height and returns the
     * total vertical padding. Example: margin 24, input 120 and indicator 40 give padding 24 at
     * the top and 160 at the bottom, and the method returns 184.
     */
    private fun getAndUpdateNoMessagesPadding(): Int {
        val paddingBottom = chatInputLayout.height + typingIndicatorLayout.height
        noMessagesLayout.setPadding(0, noMessagesMargin, 0, paddingBottom)
        return noMessagesMargin + paddingBottom
    }

    init {
        subscribeForRoom()
        subscribeForTypingStatus()

        messageInput.setInputListener(this)
        messageInput.setTypingListener(this)
        messageInput.inputEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4000))
        // NO_FULLSCREEN keeps the landscape keyboard from covering the screen, and ACTION_SEND
        // shows the send key that the listener below handles.
        messageInput.inputEditText.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_SEND

        // The send key submits the text, clears the field and hides the keyboard, and returning
        // true consumes the event. Any other action returns false and gets default handling.
        messageInput.inputEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onSubmit(messageInput.inputEditText.text)
                messageInput.inputEditText.text.clear()
                activity.hideSoftKeyboard()
                true
            } else {
                false
            }
        }

        noMessagesMargin = context.resources
            .getDimension(StringResources.noMessagesMargin)
            .toInt()

        // At construction the views are not measured yet, so heights read as 0 and only the top
        // margin takes effect until the layout listener recomputes it.
        getAndUpdateNoMessagesPadding()

        // Recomputes the placeholder after every layout pass while it is shown, because the
        // heights it depends on change with keyboard and indicator visibility.
        val layoutObserver = ViewTreeObserver.OnGlobalLayoutListener {
            if (noMessagesLayout.visibility != View.GONE) {
                updateNoMessagesLayout()
            }
        }


        // The listener is added on attach and removed on detach, so it does not stay registered on
        // the tree observer after the view leaves its window.
        noMessagesLayout.doOnAttach {
            noMessagesLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutObserver)
            it.doOnDetach {
                noMessagesLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutObserver)
            }
        }

        // initAdapter must come first because the message and participant subscriptions that
        // follow use messagesAdapter.
        initAdapter()
        getRecentAndSubscribeForMessages()
        subscribeForTypingNotification()
        subscribeForParticipantChange()
    }

    /**
     * Each collector starts when the lifecycle reaches STARTED and is cancelled when it falls
     * below STARTED.
     */
    private fun getRecentAndSubscribeForMessages() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Show recent messages in the room
                room?.let { room ->
                    val recent = adapter.getRoomMessagesHistory(room, null, Int.MAX_VALUE, true)
                    // Live messages are wrapped into one-item lists so that both sources emit
                    // List<MessageItem>. `room` is read only once per STARTED cycle, so if it is
                    // still null then, nothing is collected until the next start.
                    val newMessage = adapter.subscribeForRoomMessages(roomId).map { listOf(it) }

                    merge(recent, newMessage).collect { messages ->
                        onMessagesLoaded(messages)
                        messagesAdapter.appendMessages(messages)
                        ackHandler.acknowledge(messages)
                    }
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Attachment changes replace existing items through updateMessages. An empty batch
                // skips onMessagesLoaded, which leaves the loading and empty states as they are.
                attachmentManager.observeRoomAttachments(roomId).collect { messages ->
                    if (messages.isNotEmpty()) {
                        onMessagesLoaded(messages)
                    }
                    messagesAdapter.updateMessages(messages)
                    ackHandler.acknowledge(messages)
                }
            }
        }
    }

    private fun initAdapter() {
        // Attachment events are routed here: DocumentAction is handled locally and AttachmentEvent
        // is forwarded to attachmentManager. The DocumentAction branch is tested first.
        val holdersConfig = MessageViewHolderFactory(
            DateLabelFormatter(context, timeProvider),
            AttachmentActionModel { event ->
                when (event) {
                    is DocumentAction -> performDocumentAction(event)
                    is AttachmentEvent -> {
                        attachmentManager.emitAction(event)
                    }
                }
            }
        )

        messagesAdapter = ChatMessageAdapter(holdersConfig, dispatchers)
        messagesList.setAdapter(messagesAdapter)
    }

    /**
     * An empty batch shows the placeholder only while the loading view is still visible, that is,
     * on the first load. A later empty batch leaves the placeholder as it is, and any non-empty
     * batch hides it. The loading view is hidden in every case.
     */
    internal fun onMessagesLoaded(messages: List<MessageItem>) {
        if (messages.isEmpty() && loadingLayout.visibility == View.VISIBLE) {
            noMessagesLayout.visibility = View.VISIBLE
        } else if (messages.isNotEmpty()) {
            noMessagesLayout.visibility = View.GONE
        }
        loadingLayout.visibility = View.GONE
    }

    internal fun hideTyping() {
        // INVISIBLE keeps the indicator's height in layout, so the list does not jump and the
        // height still counts in getAndUpdateNoMessagesPadding.
        typingIndicatorLayout.visibility = View.INVISIBLE
    }

    // Sends a typing notification at most once every 4 seconds
    internal suspend fun onTyping() {
        // Example: if the last send was 1500 ms ago, the method waits 2500 ms, sends, and then
        // waits 4000 ms. If room is null, nothing is sent and the timestamp is not updated, but
        // the trailing wait still runs.
        val now = SystemClock.elapsedRealtime()
        val timeSinceLastSend = now - lastTypingNotificationTime.get()
        if (timeSinceLastSend < 4_000) {
            delay(4_000 - timeSinceLastSend)
        }
        room?.let {
            lastTypingNotificationTime.set(SystemClock.elapsedRealtime())
            adapter.notifyTyping(it)
        }
        delay(4_000)
    }

    private fun performDocumentAction(action: DocumentAction) {
        when (action) {
            is ViewDocumentAction -> viewFile(action)
        }
    }

    private fun subscribeForParticipantChange() {
        lifecycleScope.launch {
            // collectLatest cancels the previous room's state collection when a newer matching
            // room arrives. The known ids are the state values plus the room name.
            adapter.roomsFlow.filterNotNull().filter { it.roomId == roomId }.collectLatest { room ->
                room.stateFlow.collect {
                    messagesAdapter.setKnownIds(it + room.roomName)
                }
            }
        }
    }

    internal fun showTyping(ids: Collection<String>) {
        // An empty collection makes first() fail, and the method then returns without changing the
        // indicator. One id is formatted into the typingOne text, and two or more use typingMany.
        val firstId = runCatching { ids.first() }.getOrNull() ?: return
        runCatching { ids.size }.getOrNull()?.let {
            val typingText = when (it) {
                1 -> String.format(context.getString(StringIds.typingOne), firstId)
                in 2..Int.MAX_VALUE -> String.format(context.getString(StringIds.typingMany))
                else -> return
            }
            typingIndicatorTextView.text = typingText
            typingIndicatorLayout.visibility = View.VISIBLE
        }
    }

    private fun subscribeForRoom() {
        lifecycleScope.launch {
            adapter.roomsFlow.collect {
                // Null emissions and other rooms are ignored, so `room` keeps the last match.
                if (it != null && it.roomId == roomId) {
                    room = it
                }
            }
        }
    }

    private fun subscribeForTypingNotification() {
        lifecycleScope.launch {
            // On each newer matching room, collectLatest switches to that room's notifications. An
            // empty map hides the indicator and a non-empty map shows its values.
            adapter.roomsFlow.filterNotNull().filter { it.roomId == roomId }.collectLatest { r ->
                adapter.getTypingNotifications(r).collect {
                    if (it.isNotEmpty()) {
                        showTyping(it.values)
                    } else {
                        hideTyping()
                    }
                }
            }
        }
    }

    private fun subscribeForTypingStatus() {
        lifecycleScope.launch {
            // Runs on the main-immediate dispatcher, so onTyping and its reads of `room` happen on
            // the main thread.
            withContext(dispatchers.mainImmediateDispatcher()) {
                // Keep notifying while the user is typing; a switch to not typing cancels the loop
                typingStatusFlow
                    .distinctUntilChanged { old, new -> old is TypingStatusTyping == (new is TypingStatusTyping) }
                    .collectLatest {
                        if (it is TypingStatusTyping) {
                            while (isActive) {
                                onTyping()
                            }
                        }
                    }
            }
        }
    }

    private fun updateNoMessagesLayout() {
        // Example: a layout height of 500, a text height of 40 and a padding of 184 give 224. An
        // image of 300 makes 524, which exceeds 500, so only the text shows. A layout height below
        // 224 hides both.
        val messagesLayout = messageLayout.height
        val imgViewHeight = noMessagesImage.height
        val padding = getAndUpdateNoMessagesPadding()
        val textViewHeight = noMessagesText.height + padding
        if (messagesLayout < textViewHeight) {
            noMessagesText.visibility = View.GONE
            noMessagesImage.visibility = View.GONE
        } else if (messagesLayout < textViewHeight + imgViewHeight) {
            noMessagesText.visibility = View.VISIBLE
            noMessagesImage.visibility = View.GONE
        } else {
            noMessagesImage.visibility = View.VISIBLE
            noMessagesText.visibility = View.VISIBLE
        }
    }

    private fun viewFile(action: ViewDocumentAction) {
        val fileName = action.metadata.fileName
        val mimeType = FileUtils.getMimeType(fileName)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(action.uri, mimeType)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // runCatching catches any failure to start the viewer, such as no app handling the MIME
        // type, and reports it with a snackbar and a log line.
        runCatching { context.startActivity(intent) }.onFailure {
            Snackbar.make(rootView, context.getString(StringIds.fileViewFailed), Snackbar.LENGTH_LONG).show()
            logger.error("Failed to view file: $it")
        }
    }

    /**
     * The companion provides the `logger` used in viewFile.
     */
    companion object : KLogging()

}
