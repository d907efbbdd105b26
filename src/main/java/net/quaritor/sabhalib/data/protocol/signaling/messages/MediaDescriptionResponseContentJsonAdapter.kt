/*
 * Reads and writes MediaDescriptionResponseContent as a JSON object with body, type and length.
 * The body is delegated to the MediaDescriptionResponseBody adapter, so its defaults apply inside.
 * fromJson skips unknown keys, then throws missingProperty for the first of body, type and length
 * that never appeared. toJson rejects a null value and writes the three keys in that order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class MediaDescriptionResponseContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionResponseContent>() {
    /**
     * The when branches in fromJson match on indices 0, 1 and 2 in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body",
        "type",
        "length")

    private val bodyAdapter: JsonAdapter<MediaDescriptionResponseBody> = moshi.adapter(
        MediaDescriptionResponseBody::class.java,
        emptySet(),
        "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    /**
     * Looked up by the primitive int type to match the non-null Int property.
     */
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "length")

    override fun fromJson(reader: JsonReader): MediaDescriptionResponseContent {
        var body: MediaDescriptionResponseBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for body or type throws unexpectedNull at once, and a repeated key
                // keeps its last value.
                0 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
                    reader)
                1 -> type= typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                    reader)
                2 -> length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length",
                    "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (body == null) {
            throw Util.missingProperty("body", "body", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (length == null) {
            throw Util.missingProperty("length", "length", reader)
        }
        // Arguments are positional and follow the constructor order body, type, length.
        return MediaDescriptionResponseContent(body, type, length)
    }

    /**
     * Null is refused; a caller writing optional content must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MediaDescriptionResponseContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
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

    override fun toString(): String = "GeneratedJsonAdapter(MediaDescriptionResponseContent)"
}
