/*
 * Converts a ChatAckEventBody to and from a JSON object whose one required key, chatMessage, is
 * handled by the ChatMessage adapter obtained from Moshi. Reading rejects a null or absent
 * chatMessage and ignores any other keys, while writing refuses a null body.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import net.quaritor.sabhalib.chat.data.ChatMessage

class ChatAckEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckEventBody>() {
    /**
     * selectName returns index 0 for chatMessage and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chatMessage")

    private val chatMessageAdapter: JsonAdapter<ChatMessage> =
            moshi.adapter(ChatMessage::class.java, emptySet(), "chatMessage")

    override fun fromJson(reader: JsonReader): ChatAckEventBody {
        var chatMessage: ChatMessage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated chatMessage key overwrites the earlier value, while an explicit
                    // JSON null throws instead of leaving the field unset.
                    chatMessage = chatMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatMessage",
                            "chatMessage", reader)
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChatAckEventBody(
                chatMessage = chatMessage ?: throw Util.missingProperty("chatMessage", "chatMessage", reader)
        )
    }

    override fun toJson(writer: JsonWriter, body: ChatAckEventBody?) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chatMessage")
        chatMessageAdapter.toJson(writer, body.chatMessage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ChatAckEventBody"})"
}
