package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import solsaRen.signaling.MessageEndPoint

/*
    "body": {
        "roomId": "room.name",
        "connectedUsers": [
            "agent@realm"
        ]
    }
 */

@JsonClass(generateAdapter = true)
data class RoomUsersResponseBody(
    val roomId: String,
    val connectedUsers: List<MessageEndPoint> = listOf(),
)
