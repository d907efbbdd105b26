/*
 * Pairs a room id with a set of participant ids for JSON.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ChatRoomUsersBody(
  val roomId: String,
  val participants: Set<String>,
)
