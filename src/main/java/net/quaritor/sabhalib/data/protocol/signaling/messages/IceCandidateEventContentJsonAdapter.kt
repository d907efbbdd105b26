/*
 * Converts IceCandidateEventContent to and from a JSON object with the keys "body", "type" and
 * "length", handing each value to an adapter that Moshi supplies for its type. fromJson collects
 * values into nullable locals and builds the object only after the closing brace. toJson writes
 * the three keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

internal class IceCandidateEventContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IceCandidateEventContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")
  private val bodyAdapter: JsonAdapter<IceCandidateEventBody> =
      moshi.adapter(IceCandidateEventBody::class.java, emptySet(), "body")
  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")
  /**
   * Requested for the primitive int type because length has no default and the class needs a
   * non-null Int.
   */
  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "length")

  /**
   * None of the three properties has a default, so no mask or reflective constructor is needed. A
   * key present with null throws unexpectedNull, and an absent key throws missingProperty once the
   * object ends.
   */
  override fun fromJson(reader: JsonReader): IceCandidateEventContent {
    reader.beginObject()
    var body: IceCandidateEventBody? = null
    var type: String? = null
    var length: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        2 -> length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched key and skipValue discards its whole value, nested
          // objects included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IceCandidateEventContent(
      body = body ?: throw Util.missingProperty("body", "body", reader),
      type = type ?: throw Util.missingProperty("type", "type", reader),
      length = length ?: throw Util.missingProperty("length", "length", reader)
    )
  }

  /**
   * A null value throws instead of writing JSON null. Callers that want null output wrap the
   * adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value: IceCandidateEventContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("length")
    lengthAdapter.toJson(writer, value.length)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("IceCandidateEventContent").append(')')
  }
}
