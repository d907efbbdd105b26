/*
 * Handles the reply and mark-as-read actions of chat notifications. A reply is sent on an IO
 * coroutine, with the time read before launching. The room notification is cancelled whether or
 * not a message was sent. Mark-as-read passes the room id to the notification listener.
 */
package app.chat.unread

import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.view.chat.ChatAdapter
import app.network.TimeSource
import app.util2.DispatcherProvider

class ChatReplyReceiver @Inject constructor(dispatchers: DispatcherProvider) : LazyValue() {

    private val scope = CoroutineScope(dispatchers.ioDispatcher() + SupervisorJob())

    @Inject
    lateinit var timeProvider: TimeSource

    @Inject
    lateinit var chatNotificationManger: ChatNotificationListener

    @Inject
    lateinit var chatAdapter: ChatAdapter

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        // Any other action throws IllegalArgumentException.
        when (intent.action) {
            "net.quaritor.sabhalib.chat.CHAT_NOTIFICATION_MARK_AS_READ_ACTION" -> handleMarkAsRead(intent)
            "net.quaritor.sabhalib.chat.CHAT_NOTIFICATION_REPLY_ACTION" -> handleReply(intent)
            else -> throw IllegalArgumentException("Unsupported action")
        }
    }

    private fun handleReply(intent: Intent) {
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        // A null bundle means the intent carries no remote input, so no message is sent.
        if (remoteInput != null) {
            val roomId = intent.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID")
            if (roomId != null) {
                // Nothing is sent unless both the room id and the local user id are present.
                intent.getStringExtra("net.quaritor.sabhalib.bundle.key.NOTIFICATION_LOCAL_USER_ID")?.let { localId ->
                    val inputString = "${remoteInput.getCharSequence("key_text_reply")}"
                    // Read before launch so the timestamp is the moment of the reply, not of the
                    // send.
                    val timeMs = timeProvider.currentTimeMillis()
                    scope.launch {
                        chatAdapter.sendTextMessage(roomId, localId, inputString, timeMs)
                    }
                }
            }
        }
        // A missing room id is passed on as an empty string.
        val roomId = intent.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID").orEmpty()
        chatNotificationManger.cancelRoomNotification(roomId)
    }

    private fun handleMarkAsRead(intent: Intent) {
        val roomId = intent.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID").orEmpty()
        chatNotificationManger.markRoomAsRead(roomId)
    }
}
