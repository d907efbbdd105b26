/*
 * Converts a TeardownRequestContent to and from a JSON object with the keys body, type and length,
 * using one delegate adapter per key that is obtained from Moshi once, at construction. fromJson
 * accepts the keys in any order, skips keys it does not know, and builds the object only after the
 * closing brace. A key that is absent fails at that point, while a key whose value is an explicit
 * JSON null fails as soon as it is read. toJson always writes all three keys, in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class TeardownRequestContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownRequestContent>() {
    /**
     * The position of each name here is the case number that selectName returns in fromJson: 0 is
     * body, 1 is type and 2 is length, so the names and the cases must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    /**
     * The elements of body are untyped, so each one comes back in whatever form Moshi's default
     * handling of Any gives it (for example, JSON numbers as Double).
     */
    private val bodyAdapter: JsonAdapter<List<Any>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java, Any::class.java),
            emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "length")

    override fun fromJson(reader: JsonReader): TeardownRequestContent {
        var body: List<Any>? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with a null value throws here, with the reader's path,
                    // and never reaches the missing-property check.
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                        "body", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                }
                2 -> {
                    length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length",
                        "length", reader)
                }
                -1 -> {
                    // Both calls are needed: skipName drops the unknown key and skipValue drops
                    // its whole value, including any nested structure, so the loop resumes at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared leaves its local variable null, which raises
        // missingProperty; a key that appears twice keeps its last value.
        return TeardownRequestContent(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TeardownRequestContent?) {
        // The adapter itself rejects null, so a nullable field of this type needs the nullSafe()
        // wrapper.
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

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TeardownRequestContent").append(')')
    }
}
