/*
 * Maps UserGetByIdsResponse to a JSON object with the keys id, body, status, typ and knd, and
 * back. fromJson gathers each known key into a nullable local and skips unknown keys. It builds
 * the response only when all five keys were seen with non-null values, and it hands body to the
 * adapter Moshi supplies for UserGetByIdsResponseBody. toJson routes through writeResponse, which
 * throws on null and writes the keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

class UserGetByIdsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserGetByIdsResponse>() {
  /**
   * Indexes 0 to 4 in this list must match the when branches in fromJson; if the list is reordered
   * without them, values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id","body","status","typ","knd")

  /**
   * The status field uses this adapter as well, since id and status are both plain Int values.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val bodyAdapter: JsonAdapter<UserGetByIdsResponseBody> =
    moshi.adapter(UserGetByIdsResponseBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java,
      emptySet(), "knd")

  override fun toJson(writer: JsonWriter, value: UserGetByIdsResponse?) {
    if (value == null) {
      this.writeResponse(writer, null)
    } else {
      this.writeResponse(writer, value)
    }
  }

  override fun fromJson(reader: JsonReader): UserGetByIdsResponse {
    var _reader = reader

    // Each local stays null until its key is read, so null after the loop means the key never
    // appeared; a repeated key keeps its last value.
    var id: Int? = null
    var body: UserGetByIdsResponseBody? = null
    var status: Int? = null
    var typ: MessageType? = null
    var knd: MessageKind? = null
    _reader.beginObject()
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("id", "id", _reader)
        1 -> body = bodyAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("body", "body",
            _reader)
          2 -> status = idAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("status", "status",
              _reader)
          3 -> typ = typeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("typ", "typ", _reader)
        4 -> knd = kindAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("knd", "knd", _reader)
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // Missing keys are checked in argument order, so if both id and typ are absent, the error
    // names id.
    return UserGetByIdsResponse(
        id = id ?: throw Util.missingProperty("id", "id", _reader),
        body = body ?: throw Util.missingProperty("body", "body", _reader),
        status = status ?: throw Util.missingProperty("status", "status", _reader),
      typ = typ ?: throw Util.missingProperty("typ", "typ", _reader),
      knd = knd ?: throw Util.missingProperty("knd", "knd", _reader),
      )
  }

  /**
   * The write order is fixed, while fromJson accepts the same keys in any order because it matches
   * them by name.
   */
  public fun writeResponse(writer: JsonWriter, response: UserGetByIdsResponse?) {
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, response.id)
    writer.name("body")
    bodyAdapter.toJson(writer, response.body)
    writer.name("status")
    idAdapter.toJson(writer, response.status)
    writer.name("typ")
    typeAdapter.toJson(writer, response.typ)
    writer.name("knd")
    kindAdapter.toJson(writer, response.knd)
    writer.endObject()
  }

  /**
   * A capacity of 42 is the exact output length: 21 for the prefix, 20 for the type name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("UserGetByIdsResponse").append(')')
  }
}
