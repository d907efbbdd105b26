/*
 * Converts a ChatRoomHistoryRequest to and from a JSON object with keys id, typ and knd. fromJson
 * fills three nullable locals from whatever keys arrive, skips the rest, and builds the request
 * only once the object is closed. toJson always writes the three keys in the order id, typ, knd.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatRoomHistoryRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatRoomHistoryRequest>() {
  /**
   * The index of each name must match the when branches below: id 0, typ 1, knd 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  public override fun fromJson(reader: JsonReader): ChatRoomHistoryRequest {
    var id: Int? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order. If a key repeats, the last value read wins.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)

        1 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)

        2 -> knd = kndAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped after the name, so unknown keys with nested content are passed
          // over whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are detected here, after the object ends. A key that was present but null has
    // already thrown inside the loop.
    return ChatRoomHistoryRequest(
        id = id ?: throw missingProperty("id", "id", reader),
        typ = typ ?: throw missingProperty("typ", "typ", reader),
        knd = knd ?: throw missingProperty("knd", "knd", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChatRoomHistoryRequest?) {
    if (value_ == null) {
      // A null request is refused here instead of being written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("typ")
    typAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }

  /**
   * 44 is the exact length: 21 for the prefix, 22 for "ChatRoomHistoryRequest", and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("ChatRoomHistoryRequest").append(')')
  }
}
