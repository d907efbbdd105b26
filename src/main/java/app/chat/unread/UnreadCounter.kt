package app.chat.unread

/**
 * The part of the application's component that injects the call notification's ignore receiver.
 */
interface UnreadCounter {
    fun injectCallIgnore(callIgnoreReceiver: CallIgnoreReceiver)
}
