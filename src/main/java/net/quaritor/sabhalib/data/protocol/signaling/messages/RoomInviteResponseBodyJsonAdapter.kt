/*
 * Reads and writes RoomInviteResponseBody as a JSON object with roomId and accepted keys, using
 * Moshi's String and Boolean adapters for the values. Reading accepts the keys in any order and
 * skips unknown ones, but rejects explicit nulls and missing keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

class RoomInviteResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomInviteResponseBody>() {
    /**
     * Index 0 is roomId and index 1 is accepted, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId",
            "accepted")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "roomId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "accepted")

    /**
     * 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RoomInviteResponseBody")
        append(')')
    }

    /**
     * A JSON null for either key fails immediately. An absent key fails only after endObject, and
     * roomId is checked first. If a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): RoomInviteResponseBody {
        reader.beginObject()
        var roomId: String? = null
        var accepted: Boolean? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    roomId = stringAdapter.fromJson(reader)
                    if (roomId == null) {
                        throw MoshiUtil.unexpectedNull("roomId",
                            "roomId", reader)
                    }
                }
                1 -> {
                    accepted = booleanAdapter.fromJson(reader)
                    if (accepted == null) {
                        throw MoshiUtil.unexpectedNull("accepted",
                            "accepted", reader)
                    }
                }
                -1 -> {
                    // The unknown key and its whole value are consumed together so the loop
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (roomId == null) {
            throw MoshiUtil.missingProperty("roomId", "roomId", reader)
        }
        if (accepted == null) {
            throw MoshiUtil.missingProperty("accepted", "accepted",
                reader)
        }
        return RoomInviteResponseBody(roomId = roomId, accepted = accepted)
    }

    /**
     * A null body throws rather than being written as null. Output is always roomId followed by
     * accepted.
     */
    override fun toJson(writer: JsonWriter, body: RoomInviteResponseBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, body.roomId)
        writer.name("accepted")
        booleanAdapter.toJson(writer, body.accepted)
        writer.endObject()
    }
}
