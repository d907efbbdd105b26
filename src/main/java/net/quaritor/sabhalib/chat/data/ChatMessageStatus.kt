/*
 * Receipt and read flags, each paired with its own Long time, for Moshi and Parcelable.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * No field is nullable or defaulted, so the generated adapter fails on JSON missing any of the
 * four.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ChatMessageStatus(val received: Boolean,
                             val receivedTime: Long,
                             val read: Boolean,
                             val readTime: Long): Parcelable
