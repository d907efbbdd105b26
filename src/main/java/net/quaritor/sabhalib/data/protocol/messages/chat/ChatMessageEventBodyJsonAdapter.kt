/*
 * Converts ChatMessageEventBody to and from a JSON object whose only key is chatMessage, and hands
 * the nested ChatMessageBody to the adapter Moshi supplies for that type. fromJson ignores any
 * other keys and fails if chatMessage is absent or null. toJson writes that single key.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import net.quaritor.sabhalib.data.chat.ChatMessageBody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JsonAdapter for [ChatMessageEventBody].
 */
class ChatMessageEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageEventBody>() {
    private val bodyAdapter: JsonAdapter<ChatMessageBody> = moshi.adapter(ChatMessageBody::class.java, emptySet(), "chatMessage")

    /**
     * selectName returns index 0 for chatMessage and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "chatMessage"
    )


    override fun fromJson(reader: JsonReader): ChatMessageEventBody {
        var chatMessage: ChatMessageBody? = null

        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.selectName(options)) {
                0 -> chatMessage = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("chatMessage", "chatMessage", reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so skipName must run before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ChatMessageEventBody(
            chatMessage = chatMessage ?: throw missingProperty("chatMessage", "chatMessage", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value: ChatMessageEventBody?) {
        // Null input is refused here, and wrapping with nullSafe() makes the adapter write JSON
        // null instead.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        with(writer) {
            beginObject()
            name("chatMessage")
            bodyAdapter.toJson(writer, value.chatMessage)
            endObject()
        }
    }

    /**
     * Capacity 42 is the exact label length: 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ChatMessageEventBody").append(')')
    }
}
