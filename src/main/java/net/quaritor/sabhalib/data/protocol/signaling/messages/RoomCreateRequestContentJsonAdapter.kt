/*
 * Converts RoomCreateRequestContent to and from a JSON object with the keys body, type and length,
 * handing each value to an adapter taken from the Moshi instance passed in. fromJson reads the
 * keys in any order into local variables and builds the object only once the whole object has been
 * read. toJson writes all three keys in a fixed order. Both directions require non-null values.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class RoomCreateRequestContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomCreateRequestContent>() {
    /**
     * The index order here must match the when branches in fromJson (0 body, 1 type, 2 length);
     * changing one without the other would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val nullableRoomCreateRequestBodyAdapter: JsonAdapter<RoomCreateRequestBody> =
            moshi.adapter(RoomCreateRequestBody::class.java, emptySet(), "body")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "length")

    override fun fromJson(reader: JsonReader): RoomCreateRequestContent {
        var body: RoomCreateRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key fails at once. A missing key fails only
                // after the whole object has been read.
                0 -> body = nullableRoomCreateRequestBodyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("body", "body", reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> length = nullableIntAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("length", "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the unknown key's entire value, nested objects included,
                    // so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in the order body, type, length, so an object lacking all three
        // reports body. If a key appears twice, the last value read wins.
        return RoomCreateRequestContent(
                body ?: throw Util.missingProperty("body", "body", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomCreateRequestContent?) {
        // Null has no JSON form here, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        nullableRoomCreateRequestBodyAdapter.toJson(writer, value_.body)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("length")
        nullableIntAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("RoomCreateRequestContent").append(')')
    }
}
