/*
 * Reads and writes a ChatMessageResponse as a JSON object with the keys id, status, typ and knd.
 * fromJson collects each field into a nullable local as its name appears, in any order, and builds
 * the response only after the object is closed. toJson writes the same four keys in a fixed order
 * through the same per-field adapters.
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

class ChatMessageResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatMessageResponse>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must keep this order: id is 0, status 1, typ 2, knd 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "typ", "knd")

  /**
   * This one Int adapter reads and writes both id and status; no separate status adapter exists.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  public override fun fromJson(reader: JsonReader): ChatMessageResponse {
    var id: Int? = null
    var status: Int? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options. A key that appears twice is read twice,
      // and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here with a data exception, while a key that is simply
        // absent is caught later, after endObject.
        0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)

        1 -> status = idAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status",
            reader)

        2 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)

        3 -> knd = kndAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the unknown key's value pending, so skipValue consumes it,
          // including any nested object or array, before the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each field is checked only after the whole object is read, so a missing key fails even if it
    // would have come last; for example, {"id":1,"status":0,"typ":...} without knd throws for knd.
    return ChatMessageResponse(
        id = id ?: throw missingProperty("id", "id", reader),
        status = status ?: throw missingProperty("status", "status", reader),
        typ = typ ?: throw missingProperty("typ", "typ", reader),
        knd = knd ?: throw missingProperty("knd", "knd", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChatMessageResponse?) {
    if (value_ == null) {
      // This adapter never writes JSON null itself; callers needing that must use the nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("status")
    idAdapter.toJson(writer, value_.status)
    writer.name("typ")
    typAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 19 for the class name, and 1 for ")".
   */
  public override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ChatMessageResponse").append(')')
  }
}
