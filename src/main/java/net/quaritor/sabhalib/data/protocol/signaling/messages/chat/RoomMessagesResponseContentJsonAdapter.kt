/*
 * Reads and writes RoomMessagesResponseContent as a JSON object with body, type and length,
 * delegating each value to a Moshi adapter. fromJson accepts the keys in any order and ignores
 * unknown ones. Because none of the three fields has a default, it builds the object only after
 * the closing brace. toJson writes all three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class RoomMessagesResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomMessagesResponseContent>() {
    /**
     * The indices 0, 1 and 2 returned by selectName map to body, type and length, in that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<RoomMessagesResponseBody> =
        moshi.adapter(RoomMessagesResponseBody::class.java, setOf(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "type")

    /**
     * Bound to the primitive int type, matching the non-null length property.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(), "length")

    /**
     * 49 is the exact capacity: 21 characters of prefix, 27 of class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("RoomMessagesResponseContent").append(')') }

    override fun fromJson(reader: JsonReader): RoomMessagesResponseContent {
        var body: RoomMessagesResponseBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with an explicit null fails at once; a repeated key overwrites the
                // earlier value.
                0 -> body = this.bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
                1 -> type = this.typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                2 -> length = this.lengthAdapter.fromJson(reader) ?: throw unexpectedNull("length", "length", reader)
            }
        }
        reader.endObject()
        // Absent keys are checked in the order body, type, length, so only the first missing one
        // is named in the exception.
        return RoomMessagesResponseContent(body = body ?: throw missingProperty("body", "body", reader), type = type
                ?: throw missingProperty("type", "type", reader), length = length ?: throw missingProperty("length", "length", reader))
    }

    override fun toJson(writer: JsonWriter, value: RoomMessagesResponseContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value.length)
        writer.endObject()
    }
}
