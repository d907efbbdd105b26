/*
 * Serializes ChatMessageRequestBody as a JSON object with one key, chatMessage, whose value the
 * SendMessageRequestPayload adapter from Moshi reads and writes. Reading skips any other key and
 * throws when chatMessage is missing or null. Writing always produces exactly that one key.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * JsonAdapter for [ChatMessageRequestBody].
 */
class ChatMessageRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatMessageRequestBody>() {
    private val payloadAdapter: JsonAdapter<SendMessageRequestPayload> = moshi.adapter(SendMessageRequestPayload::class.java, emptySet(), "chatMessage")
    /**
     * Only chatMessage is recognised, at index 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "chatMessage"
    )


    override fun fromJson(reader: JsonReader): ChatMessageRequestBody {
        var chatMessage: SendMessageRequestPayload? = null

        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.selectName(options)) {
                // If chatMessage appears twice, the second parsed payload replaces the first.
                0 -> chatMessage = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("chatMessage", "chatMessage", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The missing-property check runs after endObject, once all keys have been seen.
        return ChatMessageRequestBody(
            chatMessage = chatMessage ?: throw missingProperty("chatMessage", "chatMessage", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value: ChatMessageRequestBody?) {
        // Throws NullPointerException for null; wrap with nullSafe() to allow it.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        with(writer) {
            beginObject()
            name("chatMessage")
            payloadAdapter.toJson(writer, value.chatMessage)
            endObject()
        }
    }

    /**
     * Capacity 44 is 21 prefix characters, 22 for ChatMessageRequestBody and 1 parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ChatMessageRequestBody").append(')')
    }
}
