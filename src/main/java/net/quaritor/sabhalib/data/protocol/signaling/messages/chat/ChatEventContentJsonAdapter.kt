/*
 * Converts a ChatEventContent to and from a JSON object with keys body, type and length. The body
 * is handed to the ChatEventBody adapter, which in turn parses its chatMessage, so a failure
 * anywhere in that nested object surfaces here. All three keys must be present and non-null when
 * reading and are always written on output.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class ChatEventContentJsonAdapter(moshi: Moshi) : JsonAdapter<ChatEventContent>() {
  /**
   * The index order here, body 0, type 1, length 2, must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")
  private val bodyAdapter: JsonAdapter<ChatEventBody> = moshi.adapter(ChatEventBody::class.java, emptySet(),
      "body")
  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

  override fun fromJson(reader: JsonReader): ChatEventContent {
    var body: ChatEventBody? = null
    var type: String? = null
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unrecognised keys are skipped whole, including nested objects, and the keys may appear in
      // any order.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        2 -> length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull("length", "length", reader)
      }
    }
    reader.endObject()
    // Absent keys are reported in the order body, type, length; for example, {"type":"x"} fails on
    // body before length is checked.
    return ChatEventContent(
        body = body ?: throw missingProperty("body", "body", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        length = length ?: throw missingProperty("length", "length", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChatEventContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are written in options order, so output read back by fromJson fills every field.
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("length")
    lengthAdapter.toJson(writer, value_.length)
    writer.endObject()
  }

  /**
   * 38 is the label's exact length: 21 for the prefix, 16 for "ChatEventContent" and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ChatEventContent").append(')') }
}
