/*
 * Maps RoomCreateResponseContent to a JSON object with body, type and length, all required. The
 * nested body is handed to the RoomCreateResponseBody adapter obtained from Moshi, so a fault
 * inside it surfaces from that adapter while this one is mid-object. Unknown keys are skipped.
 * Explicit nulls fail at the key, and missing keys fail after the closing brace.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RoomCreateResponseContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCreateResponseContent>() {
  /**
   * selectName returns indices 0, 1 and 2, which map to body, type and length in fromJson; keep
   * both in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

  private val bodyAdapter: JsonAdapter<RoomCreateResponseBody> = moshi.adapter(
    RoomCreateResponseBody::class.java,
    emptySet(), "body"
  )

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "type"
  )

  private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.java,
    emptySet(), "length"
  )

  override fun fromJson(reader: JsonReader): RoomCreateResponseContent {
    var body: RoomCreateResponseBody? = null
    var type: String? = null
    // The nullable Int tells an absent key apart from a real length of 0.
    var length: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = bodyAdapter.fromJson(reader) ?: throw unexpectedNull(
            "body", "body", reader
          )
        }
        1 -> {
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
            "type", "type", reader
          )
        }
        2 -> {
          length = lengthAdapter.fromJson(reader) ?: throw unexpectedNull(
            "length", "length",
            reader
          )
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With input {"type":"x","length":0} the loop ends with body null, so construction stops at
    // missingProperty for body.
    return RoomCreateResponseContent(
      body = body ?: throw missingProperty("body", "body", reader),
      type = type ?: throw missingProperty("type", "type", reader),
      length = length ?: throw missingProperty("length", "length", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomCreateResponseContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("length")
    lengthAdapter.toJson(writer, value_.length)
    writer.endObject()
  }

  /**
   * 47 = 21 + 25 + 1, the full string's length.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("RoomCreateResponseContent").append(')')
  }
}
