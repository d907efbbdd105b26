/*
 * Holds a media description request's body, type string and length, mapped to JSON by Moshi.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaDescriptionRequestContent(val body: MediaDescriptionRequestBody, val type: String, val length: Int)
