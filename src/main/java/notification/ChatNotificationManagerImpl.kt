package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import androidx.lifecycle.Lifecycle
import app.chat.items.IncomingTextItem
import app.chat.unread.AckHandler
import app.chat.unread.ChatNotificationListener
import app.chat.unread.ChatReplyReceiver
import app.util2.DispatcherProvider
import chat.ChatServiceApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.BaseApplication
import net.quaritor.sabhalib.DestinationViewEvent
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.ServiceFlowProvider
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.view.chat.ChatAdapter
import util.registerReceiverCompat

/**
 * Shows the incoming messages of the active room in a notification while the chat screen is not
 * resumed. The notification opens the room; its reply and mark-as-read actions reach
 * [ChatReplyReceiver], registered here, which calls back here. The notifications go when the room
 * closes.
 */
class ChatNotificationManagerImpl(
    private val context: Context,
    private val chatAdapter: ChatAdapter,
    chatManager: ChatServiceApi,
    appLifecycleObserver: ServiceFlowProvider,
    private val ackHandler: AckHandler,
    dispatchers: DispatcherProvider
) : ChatNotificationListener {

    private val scope = CoroutineScope(dispatchers.defaultDispatcher() + SupervisorJob())
    private val notifications = NotificationManagerCompat.from(context)

    /** The messages each room's notification shows, by room id. */
    private val shown = HashMap<String, List<IncomingTextItem>>()

    /** The chat room screen's lifecycle; its latest event is read when a message comes. */
    private val chatEvents = appLifecycleObserver.getFlowForId(IdResources.chatMessagesFragment)

    init {
        context.registerReceiverCompat(ChatReplyReceiver(dispatchers), IntentFilter().apply {
            addAction(REPLY_ACTION)
            addAction(MARK_AS_READ_ACTION)
        })
        scope.launch {
            chatAdapter.incomingMessages.filterIsInstance<IncomingTextItem>().collect { message ->
                val room = chatAdapter.roomsFlow.value
                val chatVisible = (chatEvents.replayCache.lastOrNull() as DestinationViewEvent?)?.lifecycleEvent == Lifecycle.Event.ON_RESUME
                if (!chatVisible && room != null && room.roomId == message.roomId) show(room, message)
            }
        }
        scope.launch {
            chatManager.connectionState().collect { state ->
                if (state !is ActiveChatRoom) synchronized(shown) { shown.keys.toList() }.forEach(::cancelRoomNotification)
            }
        }
    }

    private fun show(room: ActiveChatRoom, message: IncomingTextItem) {
        val messages = synchronized(shown) {
            (shown[room.roomId].orEmpty() + message).also { shown[room.roomId] = it }
        }
        val openRoom = (context.applicationContext as BaseApplication).createChatRoomIntent(room.roomId)
        val reply = NotificationCompat.Action.Builder(
            0,
            context.getString(R.string.chat_reply_action),
            // A reply carries the typed text in the intent, so this one pending intent is mutable.
            broadcast(room, REPLY_ACTION, PendingIntent.FLAG_MUTABLE)
        ).addRemoteInput(RemoteInput.Builder("key_text_reply").build()).build()
        val notification = NotificationCompat.Builder(context, "net.quaritor.sabhalib.SabhaContextService.Channel_ID")
            .setSmallIcon(DimenResources.callNotificationIcon)
            .setContentTitle(message.userName)
            .setContentText(message.text)
            .setNumber(messages.size)
            .setStyle(NotificationCompat.InboxStyle().also { style -> messages.forEach { style.addLine(it.text) } })
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, room.roomId.hashCode(), openRoom, FLAGS))
            .addAction(reply)
            .addAction(0, context.getString(R.string.chat_mark_as_read_action),
                broadcast(room, MARK_AS_READ_ACTION, PendingIntent.FLAG_IMMUTABLE))
            .build()
        notifications.notify(room.roomId, NOTIFICATION_ID, notification)
    }

    private fun broadcast(room: ActiveChatRoom, action: String, mutability: Int): PendingIntent {
        val intent = Intent(action).setPackage(context.packageName)
            .putExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID", room.roomId)
            // The room name is the local user's id in the room, the sender of a reply.
            .putExtra("net.quaritor.sabhalib.bundle.key.NOTIFICATION_LOCAL_USER_ID", room.roomName)
        return PendingIntent.getBroadcast(context, room.roomId.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or mutability)
    }

    override fun cancelRoomNotification(roomId: String) {
        synchronized(shown) { shown.remove(roomId) }
        notifications.cancel(roomId, NOTIFICATION_ID)
    }

    override fun markRoomAsRead(roomId: String) {
        val messages = synchronized(shown) { shown[roomId].orEmpty() }
        ackHandler.acknowledge(messages)
        cancelRoomNotification(roomId)
    }

    private companion object {
        const val NOTIFICATION_ID = 3
        const val REPLY_ACTION = "net.quaritor.sabhalib.chat.CHAT_NOTIFICATION_REPLY_ACTION"
        const val MARK_AS_READ_ACTION = "net.quaritor.sabhalib.chat.CHAT_NOTIFICATION_MARK_AS_READ_ACTION"
        const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }
}
