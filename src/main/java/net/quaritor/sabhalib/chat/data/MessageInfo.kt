/*
 * Carries unread and on-hold counts and ID lists, all nullable, for JSON mapping and Parcel
 * transfer.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MessageInfo(
    val totalUnReadMessages: Int?,
    val totalOnHoldMessage: Int?,
    val unReadMessageIds: List<String>?,
    val onHoldMessageIds: List<String>?,
) : Parcelable
