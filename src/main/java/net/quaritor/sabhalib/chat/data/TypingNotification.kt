package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can be placed in a Bundle or Intent.
 */
@Parcelize
data class TypingNotification(val type: GroupType, val roomId: String, val src: String) : Parcelable
