package app.chat.unread

/** Follows the ring state and shows the call's notifications and ringtone for it. */
interface CallStateHandler
