package net.quaritor.sabhalib.view.chat.viewmodel

import java.util.Date

/**
 * Sealed: subtypes stay in this package and module, so `when` can be exhaustive.
 */
sealed class ChatMessageStatusModel

/**
 * Each status is used both as a value (its companion, with no time) and built with the [Date] it
 * took effect. Statuses compare by kind alone, so `status == ChatMessageRead` holds for either form.
 */
open class ChatMessageSent(val time: Date? = null) : ChatMessageStatusModel() {
    override fun equals(other: Any?): Boolean = other is ChatMessageSent
    override fun hashCode(): Int = 1
    companion object : ChatMessageSent()
}

open class ChatMessageReceived(val time: Date? = null) : ChatMessageStatusModel() {
    override fun equals(other: Any?): Boolean = other is ChatMessageReceived
    override fun hashCode(): Int = 2
    companion object : ChatMessageReceived()
}

open class ChatMessageRead(val time: Date? = null) : ChatMessageStatusModel() {
    override fun equals(other: Any?): Boolean = other is ChatMessageRead
    override fun hashCode(): Int = 3
    companion object : ChatMessageRead()
}
