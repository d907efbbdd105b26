/*
 * Maps TeardownResponse to and from a JSON object with the keys "id", "status", "typ" and "knd".
 * Reading takes them in any order, skips unknown names and rejects a JSON null for any known key;
 * after the object ends it requires all four. Writing emits them in the fixed order id, status,
 * typ, knd, and one Int adapter serves both integer fields.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

internal class TeardownResponseJsonAdapter(moshi: Moshi): JsonAdapter<TeardownResponse>() {
  /**
   * Positions here are what selectName returns, and branches 0 to 3 in fromJson depend on them;
   * reordering would store values in the wrong variables.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "typ", "knd")

  /**
   * Shared by "id" and "status" because both are plain Int without qualifiers. Giving status
   * another type or a qualifier would need its own adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

  /**
   * 38 is the exact length of "GeneratedJsonAdapter(TeardownResponse)": 21 + 16 + 1.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("TeardownResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): TeardownResponse {
    var id: Int? = null
    var status: Int? = null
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
          id = intAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          // A repeated key overwrites the earlier value, so {"status":1,"status":2} yields 2.
          status = intAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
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
    // Only the first absent key, in the order id, status, typ, knd, is reported.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (status == null) {
      throw Util.missingProperty("status", "status", reader)
    }
    if (type == null) {
      throw Util.missingProperty("typ", "typ", reader)
    }
    if (kind == null) {
      throw Util.missingProperty("knd", "knd", reader)
    }
    return TeardownResponse(
      id = id,
      status = status,
      typ = type,
      knd = kind
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeardownResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("typ")
    typeAdapter.toJson(writer, value_.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, value_.knd)
    writer.endObject()
  }
}
