/*
 * Maps RoomUsersRequestContent to and from a JSON object with body, type and length keys, and
 * reads and writes the nested body through Moshi's adapter for RoomUsersRequestBody. Keys may
 * arrive in any order, but all three are required when the object ends. toJson always emits them
 * in body, type, length order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil

internal class RoomUsersRequestContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUsersRequestContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

  private val bodyAdapter: JsonAdapter<RoomUsersRequestBody> =
      moshi.adapter(RoomUsersRequestBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * Int::class.java is the primitive int class, so Moshi reads length as a JSON integer; a
   * fractional or out-of-range number fails instead of being rounded.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "length")

  override fun fromJson(reader: JsonReader): RoomUsersRequestContent {
    var body: RoomUsersRequestBody? = null
    var type: String? = null
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The body adapter parses the whole nested object, so an unknown key inside body is
        // skipped there, not by this loop.
        0 -> body = bodyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("body", "body", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
        2 -> length = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("length", "length",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The check order body, type, length decides which key is named when several are missing.
    return RoomUsersRequestContent(
        body = body ?: throw MoshiUtil.missingProperty("body", "body", reader),
        type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
        length = length ?: throw MoshiUtil.missingProperty("length", "length", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomUsersRequestContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("length")
    intAdapter.toJson(writer, value_.length)
    writer.endObject()
  }

  /**
   * 45 is 21 plus 23 plus 1 characters.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("RoomUsersRequestContent").append(')')
  }
}
