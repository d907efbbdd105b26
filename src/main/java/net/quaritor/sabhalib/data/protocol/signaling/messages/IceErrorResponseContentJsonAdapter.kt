/*
 * Converts IceErrorResponseContent to and from JSON with Moshi. It hands the nested body object to
 * the IceErrorResponseBody adapter from the same Moshi instance. All three keys are required and
 * non-null, unknown keys are skipped, and output is written in the order body, type, length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IceErrorResponseContentJsonAdapter(moshi: Moshi) : JsonAdapter<IceErrorResponseContent>() {
    /**
     * selectName returns indices 0, 1 and 2 based on this order, and those indices pick the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<IceErrorResponseBody> =
        moshi.adapter(IceErrorResponseBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Although Int is non-null, fromJson on this adapter returns Int?, so the branch below still
     * has to catch a JSON null.
     */
    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "length")

    /**
     * 45 is the exact length: 21 prefix characters, 23 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IceErrorResponseContent").append(')')
    }

    override fun fromJson(reader: JsonReader): IceErrorResponseContent {
        var body: IceErrorResponseBody? = null
        var type: String? = null
        var length: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A failure inside the nested body, such as a missing errorCode, propagates
                    // out of this call and aborts the whole content.
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "body", "body", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader)
                }
                2 -> {
                    length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "length", "length", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Construction waits until after endObject, so the reader has consumed the full object
        // even when a required key turns out to be missing.
        return IceErrorResponseContent(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: IceErrorResponseContent?) {
        // Writing a null content is refused; wrapping this adapter with nullSafe is the way to
        // allow it.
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
