/*
 * Converts SetupRequest to and from a JSON object with the keys "id", "body", "typ" and "knd".
 * Each value goes through an adapter obtained from the Moshi instance when the adapter is built.
 * fromJson collects the fields, in whatever order they arrive, into nullable locals and builds the
 * object only after the closing brace. toJson writes the four keys in a fixed order and refuses a
 * null request.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class SetupRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetupRequest>() {
  /**
   * The order here must match the when branches in fromJson: selectName returns 0 for "id" through
   * 3 for "knd", and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "body", "typ", "knd")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val bodyAdapter: JsonAdapter<SetupRequestBody> = moshi.adapter(SetupRequestBody::class.java,
      emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  /**
   * 34 is the exact length of "GeneratedJsonAdapter(SetupRequest)": 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("SetupRequest").append(')') }

  override fun fromJson(reader: JsonReader): SetupRequest {
    var id: Int? = null
    var body: SetupRequestBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the last value wins, because each branch overwrites its local.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once, while an absent key is caught only after
          // endObject.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
        }
        2 -> {
          typ = typAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
        }
        3 -> {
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
    // All four fields are required; they are checked in the order id, body, typ, knd, and the
    // first missing one raises an error naming it.
    return SetupRequest(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SetupRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the same order, no matter what order they were read in.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("typ")
    typAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }
}
