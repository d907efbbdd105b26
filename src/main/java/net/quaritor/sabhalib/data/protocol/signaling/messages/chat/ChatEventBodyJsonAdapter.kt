/*
 * Reads and writes a ChatEventBody as a JSON object with one required key, chatMessage, whose
 * value is handled by Moshi's adapter for ChatMessage. Parsing skips any other keys and builds the
 * body only once the object is closed.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import net.quaritor.sabhalib.chat.data.ChatMessage

class ChatEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatEventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("chatMessage")
  private val chatMessageAdapter: JsonAdapter<ChatMessage> = moshi.adapter(ChatMessage::class.java, emptySet(),
      "chatMessage")

  /**
   * If chatMessage appears more than once the last value is kept; an explicit null fails inside
   * the loop, while a missing key fails only after endObject.
   */
  override fun fromJson(reader: JsonReader): ChatEventBody {
    var chatMessage: ChatMessage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> chatMessage = chatMessageAdapter.fromJson(reader) ?: throw unexpectedNull("chatMessage",
          "chatMessage", reader)
      }
    }
    reader.endObject()
    return ChatEventBody(
        chatMessage = chatMessage ?: throw missingProperty("chatMessage", "chatMessage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatEventBody?) {
    // Null cannot be written directly; callers needing that must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chatMessage")
    chatMessageAdapter.toJson(writer, value_.chatMessage)
    writer.endObject()
  }

  /**
   * 35 is the label's exact length: 21 for the prefix, 13 for "ChatEventBody" and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ChatEventBody").append(')') }
}
