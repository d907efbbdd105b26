/*
 * Converts CallExitResponse to and from a JSON object with five required keys: id, body, status,
 * typ and knd. The nested body goes through the Moshi adapter for CallExitResponseBody, while id
 * and status share a single Int adapter. Reading fills nullable locals in any key order and skips
 * unrecognised keys. All five values are checked only once the object has closed. Writing emits
 * the keys in declaration order and rejects a null value.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

public class CallExitResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallExitResponse>() {
  /**
   * The index order here sets the when branches below. Status is index 2, so inserting a key means
   * renumbering every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "status", "typ",
      "knd")

  /**
   * This adapter is also used for status, since both are plain Int values.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val bodyAdapter: JsonAdapter<CallExitResponseBody> =
      moshi.adapter(CallExitResponseBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  override fun fromJson(reader: JsonReader): CallExitResponse {
    var id: Int? = null
    var body: CallExitResponseBody? = null
    var status: Int? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        // Status is decoded with the id adapter, and a JSON null here throws instead of falling
        // back to a default.
        2 -> status = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        3 -> typ = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
        4 -> knd = kindAdapter.fromJson(reader) ?: throw Util.unexpectedNull("knd", "knd", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so an input missing both id and status reports id.
    return CallExitResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
        knd = knd ?: throw Util.missingProperty("knd", "knd", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CallExitResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("status")
    idAdapter.toJson(writer, value.status)
    writer.name("typ")
    typeAdapter.toJson(writer, value.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, value.knd)
    writer.endObject()
  }

  /**
   * The capacity of 38 is 21 prefix characters, 16 for CallExitResponse and one parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CallExitResponse").append(')')
    }
}
