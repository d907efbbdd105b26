/*
 * Maps UserGetByIdsRequest to and from a JSON object with the keys "id", "body", "typ" and "knd",
 * each value passed to an adapter Moshi resolves for its type. Reading accepts the keys in any
 * order, skips unknown names and rejects a JSON null for any of them; once the object closes, it
 * requires all four. Writing emits them in the fixed order id, body, typ, knd.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

internal class UserGetByIdsRequestJsonAdapter(moshi: Moshi): JsonAdapter<UserGetByIdsRequest>() {
  /**
   * The index selectName returns is the position in this list, so the order must match the when
   * branches 0 to 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "body", "typ", "knd")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Reads the nested body object, and an error raised there aborts this read as well.
   */
  private val bodyAdapter: JsonAdapter<UserGetByIdsRequestBody> = moshi.adapter(UserGetByIdsRequestBody::class.java,
      emptySet(), "body")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "typ")

  private val kindAdapter: JsonAdapter<MessageKind> = moshi.adapter(MessageKind::class.java, emptySet(), "knd")

  /**
   * 41 is the exact length of "GeneratedJsonAdapter(UserGetByIdsRequest)": 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("UserGetByIdsRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): UserGetByIdsRequest {
    var id: Int? = null
    var body: UserGetByIdsRequestBody? = null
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
          // Null on a present key fails here with unexpectedNull. A key that never appears is
          // caught after the loop by missingProperty instead.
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
    // Checks run in declaration order, so with both "id" and "knd" absent only "id" is reported.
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
    return UserGetByIdsRequest(
      id = id,
      body = body,
      typ = type,
      knd = kind
    )
  }

  /**
   * A null value is refused instead of written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: UserGetByIdsRequest?): Unit {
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
