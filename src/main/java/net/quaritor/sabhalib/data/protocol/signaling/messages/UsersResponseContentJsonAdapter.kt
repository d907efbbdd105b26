/*
 * Maps UsersResponseContent to a JSON object with required keys body, type and length. Reading
 * nests: this adapter reads the outer object and hands the "body" value to the body adapter, which
 * reads the users list. Unknown keys are skipped, and output always has the three keys in this
 * order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UsersResponseContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsersResponseContent>() {
  /**
   * Positions 0, 1 and 2 are the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

  private val bodyAdapter: JsonAdapter<UsersResponseBody> =
      moshi.adapter(UsersResponseBody::class.java, emptySet(), "body")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "length")

  override fun fromJson(reader: JsonReader): UsersResponseContent {
    var body: UsersResponseBody? = null
    var type: String? = null
    // Nullable locals tell "never seen" apart from a read value, so an absent key is reported
    // after the loop.
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> body = bodyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("body", "body", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        2 -> length = lengthAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("length", "length", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"body":{...},"type":"x"} the loop ends with length still null, so this throws a
    // missing-property error for "length".
    return UsersResponseContent(
        body = body ?: throw Util.missingProperty("body", "body", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        length = length ?: throw Util.missingProperty("length", "length", reader)
    )
  }

  override fun toJson(writer: JsonWriter, content: UsersResponseContent?) {
    if (content == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    // The whole nested users object is written here before type and length follow.
    bodyAdapter.toJson(writer, content.body)
    writer.name("type")
    typeAdapter.toJson(writer, content.type)
    writer.name("length")
    lengthAdapter.toJson(writer, content.length)
    writer.endObject()
  }

  /**
   * 42 = 21 prefix characters + 20 for the class name + 1.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("UsersResponseContent").append(')')
  }
}
