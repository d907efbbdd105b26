/*
 * Maps the JSON keys "sub" and "name" onto userId and userName; a missing name falls back to a
 * default.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfo(
    @Json(name = "sub")
    val userId: String,
    @Json(name = "name")
    val userName: String = "NO_NAME"
)
