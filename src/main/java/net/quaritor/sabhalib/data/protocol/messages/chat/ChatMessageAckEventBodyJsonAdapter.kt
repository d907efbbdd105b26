/*
 * Reads and writes ChatMessageAckEventBody as a JSON object with the single key chatMessage. The
 * nested value goes through the ChatMessageBody adapter, which Moshi resolves once in the
 * constructor. ChatMessageAckEventJsonAdapter asks Moshi for a ChatMessageAckEventBody adapter to
 * handle its body field, so the nested object of an ack event has this shape.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import net.quaritor.sabhalib.data.chat.ChatMessageBody

class ChatMessageAckEventBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatMessageAckEventBody>() {
    /**
     * With only one option, selectName returns 0 for chatMessage and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chatMessage")

    private val bodyAdapter: JsonAdapter<ChatMessageBody> = moshi.adapter(
        ChatMessageBody::class.java, emptySet(), "chatMessage")

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ChatMessageAckEventBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chatMessage")
        bodyAdapter.toJson(writer, value.chatMessage)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): ChatMessageAckEventBody {
        var chatMessage: ChatMessageBody? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any other key is dropped together with its value, so
                    // {"chatMessage":{...},"x":1} still parses.
                    reader.skipValue()
                }
                0 -> {
                    chatMessage = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "chatMessage", "chatMessage", reader)
                }
            }
        }
        reader.endObject()
        // An empty object {} reaches this point with chatMessage still null and fails as a missing
        // property.
        return ChatMessageAckEventBody(
            chatMessage = chatMessage ?: throw Util.missingProperty("chatMessage", "chatMessage",
                reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${
            "ChatMessageAckEventBody"
    })"
}
