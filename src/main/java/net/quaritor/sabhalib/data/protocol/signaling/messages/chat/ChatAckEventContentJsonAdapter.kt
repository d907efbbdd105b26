/*
 * Maps ChatAckEventContent to a JSON object with keys type, length and body, and hands each value
 * to an adapter Moshi supplies for its type. The body goes through the ChatAckEventBody adapter,
 * which in turn reads the nested chatMessage. fromJson collects the three fields in nullable
 * locals while scanning keys in any order. It builds the object only after endObject, so a missing
 * key is reported once the whole object has been consumed.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ChatAckEventContentJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckEventContent>() {
    /**
     * Option indices 0, 1 and 2 drive the branches in fromJson, so reordering these names needs
     * matching changes there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "length", "body")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

    private val bodyAdapter: JsonAdapter<ChatAckEventBody> =
            moshi.adapter(ChatAckEventBody::class.java, emptySet(), "body")

    override fun fromJson(reader: JsonReader): ChatAckEventContent {
        var type: String? = null
        var length: Int? = null
        var body: ChatAckEventBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    length = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                }
                2 -> {
                    // A null in any field throws rather than falling back to a default, since none
                    // of the constructor parameters has one.
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChatAckEventContent(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                length =
                        length ?: throw Util.missingProperty("length", "length", reader),
                body = body ?: throw Util.missingProperty("body", "body", reader)
        )
    }

    /**
     * Writes the keys in the fixed order type, length, body, and a null content must be handled by
     * a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, content: ChatAckEventContent?) {
        if (content == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, content.type)
        writer.name("length")
        intAdapter.toJson(writer, content.length)
        writer.name("body")
        bodyAdapter.toJson(writer, content.body)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ChatAckEventContent"})"
}
