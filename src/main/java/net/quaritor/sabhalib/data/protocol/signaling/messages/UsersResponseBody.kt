/*
 * Response body listing CommonUserEntry records, read by a Moshi-generated adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.CommonUserEntry

@JsonClass(generateAdapter = true)
data class UsersResponseBody(val users: List<CommonUserEntry>)
