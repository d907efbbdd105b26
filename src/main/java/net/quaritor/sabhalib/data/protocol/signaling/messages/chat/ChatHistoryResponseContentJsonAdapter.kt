/*
 * Converts ChatHistoryResponseContent to and from a JSON object with the keys type, length and
 * body, each handled by a delegate adapter taken from the Moshi instance at construction. Reading
 * collects each key into a nullable local and builds the object only once all three are present;
 * writing emits all three in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [ChatHistoryResponseContent]
 */
class ChatHistoryResponseContentJsonAdapter(
    moshi: Moshi
    ) : JsonAdapter<ChatHistoryResponseContent>() {
    /**
     * Key order here fixes the indexes that selectName returns: 0 is type, 1 is length and 2 is
     * body.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "length", "body")
    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "length")
    private val bodyAdapter: JsonAdapter<ChatHistoryResponseBody> = moshi.adapter(ChatHistoryResponseBody::class.java,
            emptySet(), "body")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ChatHistoryResponseContent").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatHistoryResponseContent {
        var type: String? = null
        var length: Int? = null
        var body: ChatHistoryResponseBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, while an explicit JSON null throws at
            // once rather than counting as absent.
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                2 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped, so extra fields in the input do not fail parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No property has a default, so any key still null here throws missingProperty; for
        // example, an object with only type and body fails on length.
        return ChatHistoryResponseContent(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            length = length ?: throw Util.missingProperty("length", "length", reader),
            body = body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatHistoryResponseContent?) {
        if (value_ == null) {
            // A null value is rejected; callers writing nullable values must wrap this adapter
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("length")
        lengthAdapter.toJson(writer, value_.length)
        writer.name("body")
        bodyAdapter.toJson(writer, value_.body)
        writer.endObject()
    }
}
