/*
 * Maps RoomExitResponseContent to a JSON object with the keys body, type and length, and nests the
 * body through whatever adapter Moshi supplies for RoomExitResponseBody. Reading accepts the keys
 * in any order and skips unknown ones. It throws if any of the three is null or missing. Writing
 * always emits body, type and length in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class RoomExitResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomExitResponseContent>() {
    /**
     * Indices 0, 1 and 2 in fromJson map to body, type and length in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RoomExitResponseBody> =
        moshi.adapter(RoomExitResponseBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * Int::class.java is the primitive int class, so Moshi supplies its int adapter, and the
     * reader rejects a fractional or out-of-range length.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "length")

    override fun fromJson(reader: JsonReader): RoomExitResponseContent {
        reader.beginObject()
        var body: RoomExitResponseBody? = null
        var type: String? = null
        var length: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // bodyAdapter reads the nested body completely before the loop moves on, so a null
                // or missing roomId inside it fails here.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body",
                    "body", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type",
                    "type", reader)
                2 -> length = lengthAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length",
                    "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"body":{"roomId":"r"},"type":"t"} the missing length throws here, even though body
        // and type were read successfully.
        return RoomExitResponseContent(
                body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
                type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
                length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
            )
    }

    override fun toJson(writer: JsonWriter, value_: RoomExitResponseContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomExitResponseContent)"
}
