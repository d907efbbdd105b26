/*
 * Maps TeardownRequest to and from a JSON object with the keys "id", "body", "typ" and "knd",
 * handing each value to an adapter Moshi resolves for its type. Reading takes the keys in any
 * order, skips unknown names and keeps the last value of a repeated key; only after the object
 * closes does it check that all four arrived. Writing emits them in the fixed order id, body, typ,
 * knd.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

internal class TeardownRequestJsonAdapter(moshi: Moshi): JsonAdapter<TeardownRequest>() {
  /**
   * selectName returns the position in this list, so the order must match the when branches 0 to 3
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val bodyAdapter: JsonAdapter<TeardownRequestBody> = moshi.adapter(TeardownRequestBody::class.java,
      emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

  /**
   * 37 is the exact length of "GeneratedJsonAdapter(TeardownRequest)": 21 + 15 + 1.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("TeardownRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): TeardownRequest {
    var id: Int? = null
    var body: TeardownRequestBody? = null
    var type: MessageType? = null
    var kind: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = idAdapter.fromJson(reader)
          // A JSON null for a present key fails at once with unexpectedNull. This is separate from
          // the missingProperty error raised after the loop for an absent key.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          // The nested object is read by the body's own adapter, and its errors propagate out of
          // this loop.
          body = bodyAdapter.fromJson(reader)
          if (body == null) {
            throw Util.unexpectedNull("body", "body", reader)
          }
        }
        2 -> {
          type = typeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("typ", "typ", reader)
          }
        }
        3 -> {
          kind = kindAdapter.fromJson(reader)
          if (kind == null) {
            throw Util.unexpectedNull("knd", "knd", reader)
          }
        }
      }
    }
    reader.endObject()
    // Checked in declaration order, so an object lacking both "id" and "body" reports only "id".
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (body == null) {
      throw Util.missingProperty("body", "body", reader)
    }
    if (type == null) {
      throw Util.missingProperty("typ", "typ", reader)
    }
    if (kind == null) {
      throw Util.missingProperty("knd", "knd", reader)
    }
    return TeardownRequest(
      id = id,
      body = body,
      typ = type,
      knd = kind
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeardownRequest?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("typ")
    typeAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }
}
