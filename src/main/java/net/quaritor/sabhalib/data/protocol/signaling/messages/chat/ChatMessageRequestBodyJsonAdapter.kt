/*
 * Maps ChatMessageRequestBody to a JSON object with one required key, chatMessage, whose value is
 * handled by a Moshi adapter for SendMessageRequestPayload. Reading skips every other key and
 * fails if chatMessage is null or absent. Writing emits only that key.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import net.quaritor.sabhalib.chat.data.SendMessageRequestPayload

class ChatMessageRequestBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatMessageRequestBody>() {

  /**
   * With a single name, selectName returns 0 for chatMessage and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chatMessage")

  private val sendMessageRequestPayloadAdapter: JsonAdapter<SendMessageRequestPayload> =
      moshi.adapter(SendMessageRequestPayload::class.java, emptySet(), "chatMessage")

  override fun fromJson(reader: JsonReader): ChatMessageRequestBody {
    reader.beginObject()
    var chatMessage: SendMessageRequestPayload? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          chatMessage = sendMessageRequestPayloadAdapter.fromJson(reader)
          if (chatMessage == null) {
            throw Util.unexpectedNull("chatMessage", "chatMessage", reader)
          }
        }
      }
    }
    reader.endObject()
    // If chatMessage appeared more than once, the last value read is the one used.
    return ChatMessageRequestBody(
        chatMessage = chatMessage ?: throw Util.missingProperty("chatMessage", "chatMessage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatMessageRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chatMessage")
    sendMessageRequestPayloadAdapter.toJson(writer, value_.chatMessage)

    writer.endObject()
  }

  /**
   * 44 is the exact length: 21 prefix characters, 22 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ChatMessageRequestBody").append(')')
  }
}
