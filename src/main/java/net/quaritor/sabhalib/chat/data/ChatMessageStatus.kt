package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Flags and times are separate fields; nothing here makes read imply received.
 */
@Parcelize
data class ChatMessageStatus(val received: Boolean,
                             val receivedTime: Long,
                             val read: Boolean,
                             val readTime: Long): Parcelable
