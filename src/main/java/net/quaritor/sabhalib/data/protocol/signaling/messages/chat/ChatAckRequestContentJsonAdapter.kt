/*
 * Converts ChatAckRequestContent to and from a JSON object with three required keys, body, type
 * and length, each handled by its own Moshi adapter fetched once at construction. fromJson accepts
 * the keys in any order and skips unknown ones. It builds the value after the object closes and
 * throws if a key is absent or holds null. toJson writes the three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.chat.data.ChatMessageAckPayload
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatAckRequestContentJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckRequestContent>() {
    /**
     * Index 0 is body, 1 is type and 2 is length, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("body", "type", "length")
    private val bodyAdapter: JsonAdapter<ChatMessageAckPayload> =
        moshi.adapter(ChatMessageAckPayload::class.java, emptySet(), "body")
    private val typeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val lengthAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "length")

    override fun fromJson(reader: JsonReader): ChatAckRequestContent {
        reader.beginObject()
        var body: ChatMessageAckPayload? = null
        var type: String? = null
        var length: Int? = null
        // Unknown keys are skipped along with their values, so extra fields from the sender do not
        // stop parsing. A repeated known key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> body =
                    bodyAdapter.fromJson(reader)
                        ?: throw unexpectedNull("body", "body", reader)
                1 -> type =
                    typeAdapter.fromJson(reader)
                        ?: throw unexpectedNull("type", "type", reader)
                2 -> length =
                    lengthAdapter.fromJson(reader)
                        ?: throw unexpectedNull("length", "length", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the three still null at this point means its key never appeared, which
        // missingProperty reports.
        return ChatAckRequestContent(
            body = body ?: throw missingProperty("body", "body", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            length = length ?: throw missingProperty("length", "length", reader)
        )
    }

    override fun toJson(writer: JsonWriter, content: ChatAckRequestContent?) {
        // A null content cannot be written directly; callers that may pass null need the nullSafe
        // wrapper.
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
     * 43 is the exact length of the label: 21 prefix characters, 21 for the type name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ChatAckRequestContent").append(')')
    }
}
