/*
 * Reads and writes RoomExitResponseBody as a JSON object holding a single string key, roomId, and
 * passes the string itself to Moshi's String adapter. Other keys are skipped on read, and the
 * object is rejected if roomId is absent or null.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomExitResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomExitResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "roomId")

    override fun fromJson(reader: JsonReader): RoomExitResponseBody {
        reader.beginObject()
        var roomId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If roomId appears twice, the last value wins.
                0 -> roomId = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("roomId",
                    "roomId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {} or {"other":1} ends the loop with roomId still null and throws
        // here.
        return RoomExitResponseBody(
                roomId = roomId ?: throw MoshiUtil.missingProperty("roomId", "roomId", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: RoomExitResponseBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        // Only roomId is written, so unknown keys that were read in are dropped on a round trip.
        stringAdapter.toJson(writer, value_.roomId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomExitResponseBody)"
}
