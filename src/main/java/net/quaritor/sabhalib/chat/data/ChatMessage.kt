/*
 * Holds one chat message for JSON through a Moshi-generated adapter and for passing between
 * Android components as a Parcelable.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The status map is mutable, so changing its entries changes this message's equals and hashCode;
 * echo falls back to null when absent from JSON.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ChatMessage(val messageId: String,
                       val src: String,
                       val dst: String?,
                       val roomId: String?,
                       val content: String,
                       val timestamp: Long,
                       val type: GroupType,
                       val messageStatuses: MutableMap<String, ChatMessageStatus>?,
                       val echo: Boolean? = null
                ) : Parcelable
