/*
 * Converts a TeardownResponseContent to and from a JSON object with the keys type, length and
 * body. The body value is handed to the TeardownResponseBody adapter obtained from Moshi. Reading
 * accepts keys in any order and checks for missing keys only once the object is closed. Writing
 * emits the three keys in that fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class TeardownResponseContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeardownResponseContent>() {
  /**
   * The indices 0, 1 and 2 returned by selectName map to type, length and body in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "length", "body")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "length")

  private val bodyAdapter: JsonAdapter<TeardownResponseBody> =
      moshi.adapter(TeardownResponseBody::class.java, emptySet(), "body")

  /**
   * A capacity of 45 is the exact length: a 21-character prefix, a 23-character type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("TeardownResponseContent").append(')')
  }

  public override fun fromJson(reader: JsonReader): TeardownResponseContent {
    var type: String? = null
    // This is boxed so that null can mean not yet read. A length given as JSON null fails instead
    // of becoming zero.
    var length: Int? = null
    var body: TeardownResponseBody? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // type
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }

        1 -> {
          // length
          length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull("length", "length",
              reader)
        }

        2 -> {
          // body
          body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values and are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The first absent key, checked in the order type, length, body, raises missingProperty.
    return TeardownResponseContent(
        type = type ?: throw missingProperty("type", "type", reader),
        length = length ?: throw missingProperty("length", "length", reader),
        body = body ?: throw missingProperty("body", "body", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, content: TeardownResponseContent?) {
    content ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, content.type)
    writer.name("length")
    lengthAdapter.toJson(writer, content.length)
    writer.name("body")
    bodyAdapter.toJson(writer, content.body)
    writer.endObject()
  }
}
