/*
 * Converts SetupResponse to and from a JSON object with the required keys "id", "body", "status",
 * "typ" and "knd". fromJson gathers values into nullable locals in the order the keys arrive and
 * skips unknown keys. It builds the response only after the closing brace, so a missing key is
 * reported then, while a null value fails as soon as it is read. toJson writes all five keys in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class SetupResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetupResponse>() {
  /**
   * selectName maps id to 0, body to 1, status to 2, typ to 3 and knd to 4; any other name gives
   * -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "body", "status", "typ", "knd")

  /**
   * One Int adapter serves both id and status, for reading and for writing.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val bodyAdapter: JsonAdapter<SetupResponseBody> =
      moshi.adapter(SetupResponseBody::class.java,
      emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  /**
   * 35 is the exact length of "GeneratedJsonAdapter(SetupResponse)": 21 + 13 + 1.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("SetupResponse").append(')') }

  override fun fromJson(reader: JsonReader): SetupResponse {
    var id: Int? = null
    var body: SetupResponseBody? = null
    var status: Int? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
        }
        2 -> {
          // Reuses the id adapter, so status follows the same integer rules and rejects null in
          // the same way.
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                  reader)
        }
        3 -> {
          typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
        }
        4 -> {
          knd = kndAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in the order id, body, status, typ, knd; the first absent key raises an error
    // naming it, and the remaining checks never run.
    return SetupResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetupResponse?) {
    // Null is refused here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output key order is fixed, whatever order the input used.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("typ")
    typAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }
}
