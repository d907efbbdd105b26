/*
 * Converts SupportSubmitResponse to and from a JSON object with the keys id, body, typ, knd and
 * status. Each value goes through an adapter taken from the Moshi instance at construction.
 * fromJson gathers each field into a nullable local while walking the object, then checks after
 * the closing brace that all five were present. An explicit JSON null fails at once, but an absent
 * key fails only once the whole object has been read. toJson writes the same five keys in a fixed
 * order.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class SupportSubmitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SupportSubmitResponse>() {
  /**
   * The order of names here fixes the indices that selectName returns below: 0 for id up to 4 for
   * status, and -1 for any name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd", "status")

  /**
   * id and status both use this adapter, since both are Int values.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

  private val bodyAdapter: JsonAdapter<SupportSubmitResponseBody> =
      moshi.adapter(SupportSubmitResponseBody::class.java, emptySet(), "body")

  private val typAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

  private val kndAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

  override fun fromJson(reader: JsonReader): SupportSubmitResponse {
    var id: Int? = null
    var status: Int? = null
    var body: SupportSubmitResponseBody? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is skipped along with its whole value, nested objects included, so
          // extra fields do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key repeats, the later value overwrites the earlier one, so the last occurrence
          // wins.
          id = idAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          body = bodyAdapter.fromJson(reader)
          if (body == null) {
            throw Util.unexpectedNull("body", "body", reader)
          }
        }
        2 -> {
          typ = typAdapter.fromJson(reader)
          if (typ == null) {
            throw Util.unexpectedNull("typ", "typ", reader)
          }
        }
        3 -> {
          knd = kndAdapter.fromJson(reader)
          if (knd == null) {
            throw Util.unexpectedNull("knd", "knd", reader)
          }
        }
        4 -> {
          status = idAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
      }
    }
    reader.endObject()
    // These checks run only after endObject. The error names the first missing key in the order
    // id, body, typ, knd, status.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (body == null) {
      throw Util.missingProperty("body", "body", reader)
    }
    if (typ == null) {
      throw Util.missingProperty("typ", "typ", reader)
    }
    if (knd == null) {
      throw Util.missingProperty("knd", "knd", reader)
    }
    if (status == null) {
      throw Util.missingProperty("status", "status", reader)
    }
    return SupportSubmitResponse(
        id = id,
        body = body,
        typ = typ,
        knd = knd,
        status = status
    )
  }

  /**
   * Capacity 43 is the exact length: 21 characters for "GeneratedJsonAdapter(", 21 for
   * "SupportSubmitResponse" and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
    this.append("GeneratedJsonAdapter(").append("SupportSubmitResponse").append(')')
  }

  public override fun toJson(writer: JsonWriter, response: SupportSubmitResponse?) {
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, response.id)
    writer.name("body")
    bodyAdapter.toJson(writer, response.body)
    writer.name("typ")
    typAdapter.toJson(writer, response.typ)
    writer.name("knd")
    kndAdapter.toJson(writer, response.knd)
    writer.name("status")
    idAdapter.toJson(writer, response.status)
    writer.endObject()
  }
}
