package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass

/**
 * Request payload for retrieving messages.
 *
 * @property targetId The ID of the target for which messages are requested.
 * @property groupType The type of group the messages belong to.
 * @property messageId The ID of the last known message, or `null`.
 * @property batchSize The number of messages to retrieve.
 * @property isFetchingPastMessages Indicates whether to fetch past messages.
 */
@JsonClass(generateAdapter = true)
public data class GetMessagesRequestPayload(
  val targetId: String,
  val groupType: GroupTypeBody,
  val messageId: String?,
  val batchSize: Int,
  val isFetchingPastMessages: Boolean,
)
