package chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import net.quaritor.sabhalib.aidlproxy.SabhaChatServiceObserverProxy
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.TypingNotificationBody

interface ChatServiceApi {
    /**
     * A StateFlow always holds a value, so collectors get the current state at once.
     */
    fun connectionState(): StateFlow<ChatRoomState>
    fun unreadCount(): StateFlow<List<ChatMessageBody>>

    fun registerObserver(observer: SabhaChatServiceObserverProxy)
    fun unregisterObserver(observer: SabhaChatServiceObserverProxy)

    fun sendMessage(
        recipientId: String,
        requestId: String,
        message: String,
        timestamp: Long
    )

    fun sendTyping(typing: TypingNotificationBody)

    /**
     * The timestamp here is a String, unlike the long in sendMessage; null asks for the newest
     * messages.
     */
    suspend fun joinRoom(
        joinRequest: ActiveChatRoom,
        timestamp: String?,
        offset: Int,
        isPresentation: Boolean
    ): Map<ChatPayloadType, List<ChatMessageBody>>

    suspend fun fetchHistory(sessionId: String)

    fun setBlockedUsers(blockedUsers: Set<String>)

    fun disconnect()

    fun messageFlow(): Flow<ChatMessageBody>
    fun typingFlow(): Flow<TypingNotificationBody>
    fun notifications(): Flow<*>
}
