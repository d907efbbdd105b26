package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a user get-by-ids request signaling message.
 */
@JsonClass(generateAdapter = true)
data class UserGetByIdsRequestBody(
    val ids: Set<String>
)
