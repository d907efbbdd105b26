/*
 * Reads and writes ChatInviteEventBody as a JSON object with a single required string key, roomId.
 * fromJson skips any other key and fails if roomId is absent or null. toJson passes through
 * writeBody, which throws NullPointerException for a null body instead of writing JSON null.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatInviteEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ChatInviteEventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId")

  private val roomIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  override fun toJson(writer: JsonWriter, value: ChatInviteEventBody?) {
    if (value == null) {
      this.writeBody(writer, null)
    } else {
      this.writeBody(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): ChatInviteEventBody {
    var _reader = reader

    var roomId: String? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      // When roomId is duplicated, the value read last wins; an explicit JSON null throws at once
      // instead of waiting for the missing check.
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
    // The missingProperty check runs only after endObject, so it reports a key that is absent from
    // the whole object, not from a prefix of it.
    return ChatInviteEventBody(
        roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", _reader)
        )
  }

  public fun writeBody(writer: JsonWriter, body: ChatInviteEventBody?) {
    if (body == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    roomIdAdapter.toJson(writer, body.roomId)
    writer.endObject()
  }

  /**
   * A capacity of 41 equals 21 + 19 + 1, the exact length of the text produced.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ChatInviteEventBody").append(')')
  }
}
