/*
 * Converts ChatRequestContent to and from a JSON object with the keys body, type and length.
 * fromJson reads the keys in any order into nullable locals and skips unknown keys. It builds the
 * object only after the closing brace. toJson writes the three keys in a fixed order. Both
 * directions use per-field adapters taken from the Moshi instance when the adapter is constructed.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ChatRequestContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatRequestContent>() {
    /**
     * selectName returns a key's position in this list (body 0, type 1, length 2), or -1 for any
     * other key; the when below branches on that number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<ChatMessageRequestBody> =
        moshi.adapter<ChatMessageRequestBody>(ChatMessageRequestBody::class.java, emptySet(),
            "body")

    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "type")

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "length")

    override fun fromJson(reader: JsonReader): ChatRequestContent {
        // Each field stays null until its key is seen, which separates a missing key from a
        // present one; a repeated key simply overwrites the earlier value.
        var body: ChatMessageRequestBody? = null
        var type: String? = null
        var length: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a field is rejected at once, before the rest of the
                // object is read.
                0 -> body = bodyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("body", "body", reader)
                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> length = lengthAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("length", "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are only detected here, after endObject, and are checked in the order body,
        // type, length, so the first absent one is the one reported.
        return ChatRequestContent(
            body = body ?: throw Util.missingProperty("body", "body", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatRequestContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three keys are always written, in the same order as the options list.
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value_.length)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ChatRequestContent").append(')')
    }
}
