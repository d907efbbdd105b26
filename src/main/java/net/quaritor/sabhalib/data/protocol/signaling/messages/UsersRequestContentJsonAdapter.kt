/*
 * Converts UsersRequestContent to and from a JSON object with the keys body, type and length,
 * handing each value to an adapter taken from the Moshi instance at construction. Reading gathers
 * the fields into local nullables in any key order and builds the object only after the closing
 * brace. Writing emits all three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

@Suppress("unused")
class UsersRequestContentJsonAdapter(moshi: Moshi) : JsonAdapter<UsersRequestContent>() {
    /**
     * selectName returns a position in this list, so the when branches in fromJson depend on this
     * order: 0 is body, 1 is type and 2 is length.
     */
    private val options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<UsersRequestBody> = moshi.adapter(UsersRequestBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): UsersRequestContent {
        var body: UsersRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of the three keys fails at once; if a key appears twice, the
                // later value overwrites the earlier one.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                2 -> length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull("length", "length", reader)
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run in the order body, type, length, so only the first absent key
        // is reported.
        return UsersRequestContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UsersRequestContent?) {
        if (value == null) {
            // Null is rejected rather than written as JSON null; a caller needing null output must
            // wrap the adapter with nullSafe().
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

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("UsersRequestContent").append(')')
        }
    }
}
