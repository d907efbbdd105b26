/*
 * Holds a messages request's five fields; only messageId may be null when built or read.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetMessagesRequestPayload(
    val targetId: String,
    val groupType: GroupType,
    val messageId: String?,
    val batchSize: Int,
    val isFetchingPastMessages: Boolean,
)
