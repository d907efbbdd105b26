package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody

/**
 * Represents the body of a user get-by-ids response signaling message.
 */
@JsonClass(generateAdapter = true)
data class UserGetByIdsResponseBody(
    val users: List<CommonUserEntryBody>
)
