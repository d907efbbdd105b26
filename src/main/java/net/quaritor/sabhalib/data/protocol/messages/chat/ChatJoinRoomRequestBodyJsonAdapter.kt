/*
 * Reads and writes ChatJoinRoomRequestBody as a JSON object with one required string key, roomId.
 * Unknown keys are skipped when reading, and a missing or null roomId throws JsonDataException.
 * Writing goes from toJson to writeBody, which throws NullPointerException on a null body rather
 * than emitting JSON null.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatJoinRoomRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatJoinRoomRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  override fun toJson(writer: JsonWriter, value: ChatJoinRoomRequestBody?) {
    if (value == null) {
      this.writeBody(writer, null)
    } else {
      this.writeBody(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): ChatJoinRoomRequestBody {
    var _reader = reader

    var roomId: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // If roomId appears twice, only the last value survives; a JSON null there fails immediately
      // through unexpectedNull.
      when (_reader.selectName(options)) {
        0 -> roomId =
            roomIdAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("roomId", "roomId",
                _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // This point is reached only after endObject has consumed the closing brace, so a missing
    // roomId is judged against the complete object.
    return ChatJoinRoomRequestBody(
        roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", _reader)
        )
  }

  public fun writeBody(writer: JsonWriter, body: ChatJoinRoomRequestBody?) {
    if (body == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, body.roomId)
    writer.endObject()
  }

  /**
   * A capacity of 45 is 21 + 23 + 1, the exact length of the returned text.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ChatJoinRoomRequestBody").append(')')
  }
}
