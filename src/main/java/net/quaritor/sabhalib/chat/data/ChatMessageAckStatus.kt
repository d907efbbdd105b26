/*
 * Parcelable acknowledgement level whose ordinal order runs NONE, RECEIVED, READ.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ChatMessageAckStatus : Parcelable {
    NONE, RECEIVED, READ
}
