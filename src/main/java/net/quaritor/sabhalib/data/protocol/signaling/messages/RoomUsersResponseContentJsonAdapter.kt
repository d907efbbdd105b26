/*
 * Converts RoomUsersResponseContent to and from JSON with Moshi and hands the nested body to the
 * RoomUsersResponseBody adapter. fromJson collects body, type and length in any key order and
 * ignores unknown keys. All three fields are required once the object closes. toJson writes them
 * back in the order body, type, length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class RoomUsersResponseContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomUsersResponseContent>() {
    private val options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter = moshi.adapter<RoomUsersResponseBody>(
        RoomUsersResponseBody::class.java, emptySet(), "body",
    )
    private val typeAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "type",
    )
    /**
     * Uses the primitive int type, so length is read as a JSON number that must fit in an Int.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "length")

    override fun fromJson(reader: JsonReader): RoomUsersResponseContent {
        var body: RoomUsersResponseBody? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the three fields throws at once, naming the
                // field and the reader's path.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "body", "body", reader,
                )
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "type", "type", reader,
                )
                2 -> length = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "length", "length", reader,
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Fields are checked only after the object ends, so for {"type":"x","length":3} the
        // missing body is reported by missingProperty rather than during the loop.
        reader.endObject()
        return RoomUsersResponseContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader),
        )
    }

    /**
     * Null is rejected here, and callers that need nullable output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RoomUsersResponseContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        intAdapter.toJson(writer, value.length)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RoomUsersResponseContent)"
    }
}
