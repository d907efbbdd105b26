/*
 * Converts a ChatJoinRoomRequestContent to and from a JSON object with the keys body, type and
 * length, handing each value to an adapter that Moshi resolves once, when this adapter is built.
 * Reading walks the object's keys and maps each one to an index through options. A repeated key
 * keeps its last value, unknown keys are skipped, and all three keys are required. Writing always
 * emits all three keys in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ChatJoinRoomRequestContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChatJoinRoomRequestContent>() {
  /**
   * The position of each name is the index that selectName returns, so reordering this list means
   * the when branches in fromJson must change with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

  private val bodyAdapter: JsonAdapter<ChatJoinRoomRequestBody> = moshi.adapter(ChatJoinRoomRequestBody::class.java,
      emptySet(), "body")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "length")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ChatJoinRoomRequestContent").append(')')
  }

  public override fun fromJson(reader: JsonReader): ChatJoinRoomRequestContent {
    var body: ChatJoinRoomRequestBody? = null
    var type: String? = null
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here at once; a key that is absent fails
        // only after the object ends.
        0 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        2 -> length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull("length", "length",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatJoinRoomRequestContent(
        body = body ?: throw missingProperty("body", "body", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        length = length ?: throw missingProperty("length", "length", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ChatJoinRoomRequestContent?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("length")
    lengthAdapter.toJson(writer, value.length)
    writer.endObject()
  }
}
