/*
 * Maps RoomRemovedEventBody to and from a JSON object whose only recognised key is "roomId".
 * Parsing ignores any other key and fails if "roomId" is null or absent. Writing always produces
 * an object with that single key.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class RoomRemovedEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RoomRemovedEventBody>() {

    private val namedNames = JsonReader.Options.of("roomId")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "roomId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomRemovedEventBody)"
    }

    override fun fromJson(reader: JsonReader): RoomRemovedEventBody {
        var roomId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(namedNames)) {
                // A null roomId value is rejected at once, before the rest of the object is read.
                0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "roomId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches here with roomId still null and raises missingProperty.
        return RoomRemovedEventBody(roomId ?: throw Util.missingProperty("roomId", "roomId", reader))
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: RoomRemovedEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        stringAdapter.toJson(writer, value.roomId)
        writer.endObject()
    }
}
