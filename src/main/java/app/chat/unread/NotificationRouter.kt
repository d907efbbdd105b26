package app.chat.unread

/**
 * The part of the application's component that injects the notification reply receiver.
 */
interface NotificationRouter {
    fun injectChatReply(chatReplyReceiver: ChatReplyReceiver)
}
