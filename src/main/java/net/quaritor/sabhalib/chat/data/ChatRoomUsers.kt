/*
 * Pairs a room id with its participants; being a Set, participants holds no duplicate ids.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ChatRoomUsers(val roomId: String, val participants: Set<String>): Parcelable
