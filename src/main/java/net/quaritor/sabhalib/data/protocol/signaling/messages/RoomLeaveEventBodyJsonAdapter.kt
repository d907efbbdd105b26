/*
 * Converts RoomLeaveEventBody to and from a JSON object whose single required key is roomId,
 * skipping any other keys on read.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoomLeaveEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomLeaveEventBody>() {
    /**
     * roomId is the only key read, and its index 0 matches the single when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "roomId")

    override fun fromJson(reader: JsonReader): RoomLeaveEventBody {
        var roomId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for roomId throws here, and a repeated roomId keeps its last value.
                0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
                        "roomId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws missingProperty when the object has no roomId key, for example {} or {"other":1}.
        return RoomLeaveEventBody(
                roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader)
        )
    }

    /**
     * The output is always exactly {"roomId": ...}, and a null value throws unless the adapter is
     * wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: RoomLeaveEventBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        writer.endObject()
    }

    /**
     * The 40 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoomLeaveEventBody").append(')')
    }
}
