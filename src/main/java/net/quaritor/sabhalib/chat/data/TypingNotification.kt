/*
 * Holds a typing event for a room, serialized by a generated Moshi adapter and passed between
 * Android components as a Parcelable.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class TypingNotification(val type: GroupType, val roomId: String, val src: String) : Parcelable
