/*
 * Converts a ChatRoomHistoryResponse to and from a JSON object with keys id, body, status, typ and
 * knd. fromJson collects each field into a nullable local as its name arrives and skips unknown
 * keys. The nested body is handed to the adapter Moshi supplies for ChatRoomHistoryResponseBody,
 * which reads the roomHistory array. The response is built only after endObject, with every field
 * required. toJson writes the five keys in a fixed order through the same adapters, and the single
 * Int adapter serves both id and status.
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

class ChatRoomHistoryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatRoomHistoryResponse>() {
  /**
   * The when branches depend on these positions: id 0, body 1, status 2, typ 3, knd 4. Inserting a
   * name shifts every index after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "status", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  /**
   * Moshi supplies the body adapter from the ChatRoomHistoryResponseBody type, so the nested
   * object is read and written through that adapter.
   */
  private val bodyAdapter: JsonAdapter<ChatRoomHistoryResponseBody> =
      moshi.adapter(ChatRoomHistoryResponseBody::class.java, emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  public override fun fromJson(reader: JsonReader): ChatRoomHistoryResponse {
    // All locals start as null so that a missing key can be told apart after the loop.
    var id: Int? = null
    var status: Int? = null
    var body: ChatRoomHistoryResponseBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)

        1 -> body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)

        // Status shares the Int adapter with id, so a non-integer status fails the same way a bad
        // id would.
        2 -> status = idAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status",
            reader)

        3 -> typ = typAdapter.fromJson(reader) ?: throw unexpectedNull("typ", "typ", reader)

        4 -> knd = kndAdapter.fromJson(reader) ?: throw unexpectedNull("knd", "knd", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned on the next key, even
          // when an unknown value is a nested object.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field is mandatory. Leaving out body, for example, throws a missing-property error for
    // body even when the other four keys are valid.
    return ChatRoomHistoryResponse(
        id = id ?: throw missingProperty("id", "id", reader),
        body = body ?: throw missingProperty("body", "body", reader),
        status = status ?: throw missingProperty("status", "status", reader),
        typ = typ ?: throw missingProperty("typ", "typ", reader),
        knd = knd ?: throw missingProperty("knd", "knd", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ChatRoomHistoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are written in the order id, body, status, typ, knd, which differs from the
    // constructor order only in where status falls relative to body.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("status")
    idAdapter.toJson(writer, value_.status)
    writer.name("typ")
    typAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }

  /**
   * 45 is the exact length: 21 for the prefix, 23 for "ChatRoomHistoryResponse", and 1 for ")".
   */
  public override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("ChatRoomHistoryResponse").append(')')
  }
}
