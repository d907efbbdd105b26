/*
 * Maps TeardownRequestContent to and from a JSON object with the keys "body", "type" and "length",
 * handing each value to the Moshi adapter for its type. The body therefore goes through whichever
 * adapter Moshi resolves for TeardownRequestBody. All three properties are required, so reading
 * needs no default mask or reflective constructor. A missing key fails only after the whole object
 * has been read.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TeardownRequestContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TeardownRequestContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "type",
        "length")
    /**
     * Resolved once at construction and reused for every read and write.
     */
    private val bodyAdapter: JsonAdapter<TeardownRequestBody> = moshi.adapter(TeardownRequestBody::class.java, emptySet(), "body")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    /**
     * Fields are written in the fixed order body, type, length, and a null content throws rather
     * than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, content: TeardownRequestContent?) {
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("body")
            bodyAdapter.toJson(writer, content.body)
            writer.name("type")
            stringAdapter.toJson(writer, content.type)
            writer.name("length")
            intAdapter.toJson(writer, content.length)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): TeardownRequestContent {
        var body: TeardownRequestBody? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Each known key stores its value, and a later duplicate replaces an earlier one. An
            // explicit null throws unexpectedNull, and an unknown key is skipped together with its
            // value.
            when (reader.selectName(options)) {
                0 -> body = bodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)

                1 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                2 -> length = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("length", "length", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties are checked only after endObject, in argument order. For input like
        // {"type":"x"} the error names "body", the first missing one.
        return TeardownRequestContent(
            body ?: throw Util.missingProperty("body", "body", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(TeardownRequestContent)"
}
