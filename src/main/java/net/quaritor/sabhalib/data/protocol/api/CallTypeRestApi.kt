/*
 * JSON body carrying a call type that defaults to "call" when absent.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallTypeRestApi(
    val callType: String = "call"
)
