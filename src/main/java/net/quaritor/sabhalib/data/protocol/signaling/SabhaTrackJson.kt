package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonClass

/**
 * serializable data class that represents the JSON payload of a SABHA track
 */
@JsonClass(generateAdapter = true)
data class SabhaTrackJson(val id: String, val kind: String, val sourceType: String, val state: Int)
