/*
 * Converts RoomLeaveEventContent to and from a JSON object with the keys body, type and length.
 * Each value goes to an adapter that Moshi resolves once, when this adapter is built. Reading
 * fills one nullable local per key and builds the object only after the closing brace. So every
 * key is required, and an explicit JSON null is rejected at once. Writing emits all three keys in
 * a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class RoomLeaveEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomLeaveEventContent>() {
    /**
     * selectName returns the position of the matched key in this list, so this order must match
     * the 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RoomLeaveEventBody> =
            moshi.adapter(RoomLeaveEventBody::class.java, emptySet(), "body")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): RoomLeaveEventContent {
        var body: RoomLeaveEventBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        // Keys may arrive in any order; if a key repeats, the last value read wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)

                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)

                2 -> length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared surfaces here as a missing-property error, after the whole
        // object has been consumed.
        return RoomLeaveEventContent(
                body = body ?: throw Util.missingProperty("body", "body", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomLeaveEventContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RoomLeaveEventContent").append(')')
    }
}
