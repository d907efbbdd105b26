/*
 * Converts a ChatRoomMessagesRequest to and from a JSON object with keys id, body, typ and knd.
 * fromJson reads the keys in any order into nullable locals and hands the nested body to the
 * adapter Moshi supplies for GetMessagesRequestPayload. It throws if any field is null or absent,
 * and builds the request only after the object closes. toJson emits the four keys in a fixed order
 * through the same adapters.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class ChatRoomMessagesRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatRoomMessagesRequest>() {
  /**
   * Branch indices in fromJson follow this order: id 0, body 1, typ 2, knd 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  /**
   * The payload's JSON shape is whatever the adapter Moshi returns for GetMessagesRequestPayload
   * reads and writes; this adapter only places it under "body".
   */
  private val bodyAdapter: JsonAdapter<GetMessagesRequestPayload> =
      moshi.adapter(GetMessagesRequestPayload::class.java, emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  public override fun fromJson(reader: JsonReader): ChatRoomMessagesRequest {
    var id: Int? = null
    var body: GetMessagesRequestPayload? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unrecognised key yields -1, and a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)

        // A body given as JSON null is rejected at once, before the remaining keys are read.
        1 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)

        2 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)

        3 -> knd = kndAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the unknown value here keeps the next hasNext and selectName on a name
          // token.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are only detected here. For example, {"id":5,"typ":...,"knd":...} without body
    // throws for body.
    return ChatRoomMessagesRequest(
        id = id ?: throw missingProperty("id", "id", reader),
        body = body ?: throw missingProperty("body", "body", reader),
        typ = typ ?: throw missingProperty("typ", "typ", reader),
        knd = knd ?: throw missingProperty("knd", "knd", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChatRoomMessagesRequest?) {
    // This adapter never writes JSON null itself; callers that need null support must use
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("typ")
    typAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }

  /**
   * 45 is the exact length: 21 for the prefix, 23 for "ChatRoomMessagesRequest", and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("ChatRoomMessagesRequest").append(')')
  }
}
