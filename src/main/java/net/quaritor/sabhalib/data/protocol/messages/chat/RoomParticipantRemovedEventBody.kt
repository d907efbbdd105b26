/*
 * Carries a room id and the participant ids removed from it, which JSON stores under the key
 * "participants".
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomParticipantRemovedEventBody(
    val roomId: String,
    @Json(name = "participants") val participantsRemoved: Set<String>
)
