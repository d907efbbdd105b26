/*
 * Maps SetupRequestContent to and from a JSON object with body, type and length keys. The nested
 * body is handed to the Moshi adapter for SetupRequestBody, so that adapter's own null and missing
 * checks run inside this read. type and length must also be present and non-null, and unknown keys
 * are skipped.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SetupRequestContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetupRequestContent>() {
    /**
     * This order fixes the indices 0, 1 and 2 that the when branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<SetupRequestBody> =
        moshi.adapter(SetupRequestBody::class.java, emptySet(), "body")

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Looked up with the primitive int class, so length binds to Moshi's int adapter.
     */
    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "length")

    override fun fromJson(reader: JsonReader): SetupRequestContent {
        var body: SetupRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // The nested object is read in full here, and errors raised while reading it
                    // propagate out of this call.
                    body = bodyAdapter.fromJson(reader)
                    if (body == null) {
                        throw Util.unexpectedNull("body", "body", reader)
                    }
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                2 -> {
                    length = lengthAdapter.fromJson(reader)
                    if (length == null) {
                        throw Util.unexpectedNull("length", "length", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Fields are checked in declaration order, so when both body and type are absent the error
        // names body.
        if (body == null) {
            throw Util.missingProperty("body", "body", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (length == null) {
            throw Util.missingProperty("length", "length", reader)
        }
        return SetupRequestContent(
            body = body,
            type = type,
            length = length
        )
    }

    /**
     * Keys are always written as body, type, length, whatever order they were read in.
     */
    override fun toJson(writer: JsonWriter, content: SetupRequestContent?) {
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, content.body)
        writer.name("type")
        typeAdapter.toJson(writer, content.type)
        writer.name("length")
        lengthAdapter.toJson(writer, content.length)
        writer.endObject()
    }

    /**
     * 41 = 21 for GeneratedJsonAdapter( + 19 for SetupRequestContent + 1 for the parenthesis.
     */
    override fun toString(): String =
        StringBuilder(41).append("GeneratedJsonAdapter(").append(
            "SetupRequestContent"
        )
            .append(')').toString()
}
