/*
 * Converts RoomUsersResponseBody to and from a JSON object with the keys roomId and
 * connectedUsers, using Moshi. Reading walks the object once, hands each matched key's value to
 * its field adapter, and builds the body after the closing brace. Writing emits both keys in a
 * fixed order. roomId must be present and non-null, while connectedUsers may be left out.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import solsaRen.signaling.MessageEndPoint

class RoomUsersResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUsersResponseBody>() {
    /**
     * The index order here drives the when branches in fromJson: 0 is roomId and 1 is
     * connectedUsers.
     */
    private val options = JsonReader.Options.of("roomId", "connectedUsers")

    private val roomIdAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(), "roomId",
    )
    /**
     * Built as a List<MessageEndPoint> type, so Moshi's adapter for MessageEndPoint reads each
     * element.
     */
    private val connectedUsersAdapter = moshi.adapter<List<MessageEndPoint>>(
        Types.newParameterizedType(List::class.java, MessageEndPoint::class.java),
        emptySet(), "connectedUsers",
    )

    override fun fromJson(reader: JsonReader): RoomUsersResponseBody {
        var roomId: String? = null
        var connectedUsers: List<MessageEndPoint>? = null

        reader.beginObject()

        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId = roomIdAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "roomId", "roomId", reader
                )

                1 -> connectedUsers = connectedUsersAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "connectedUsers", "connectedUsers", reader
                )

                -1 -> {
                    // selectName does not consume an unknown name, so the name is skipped here
                    // before its value, and unknown keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        if (connectedUsers == null) {
            // An absent connectedUsers falls back to the constructor's default value.
            return RoomUsersResponseBody(
                roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            )
        }
        return RoomUsersResponseBody(
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            connectedUsers = connectedUsers,
        )
    }

    /**
     * Both keys are always written, so a body read without connectedUsers is written back with the
     * constructor's default list.
     */
    override fun toJson(writer: JsonWriter, value: RoomUsersResponseBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("roomId")
        roomIdAdapter.toJson(writer, value.roomId)
        writer.name("connectedUsers")
        connectedUsersAdapter.toJson(writer, value.connectedUsers)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomUsersResponseBody)"
    }
}
