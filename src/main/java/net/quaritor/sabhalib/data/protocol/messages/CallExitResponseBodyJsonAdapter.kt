/*
 * Reads and writes CallExitResponseBody as a JSON object with two required string keys, roomId and
 * callId. One String adapter serves both fields. Reading accepts the keys in any order and skips
 * unknown ones. Writing always emits roomId before callId.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class CallExitResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallExitResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("roomId", "callId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "roomId")

  override fun fromJson(reader: JsonReader): CallExitResponseBody {
    var roomId: String? = null
    var callId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a null value throws here. A key that is absent throws only
        // after the loop ends.
        0 -> roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
            "roomId", reader)
        1 -> callId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callId",
            "callId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either identifier is missing from the input, construction fails, and roomId is checked
    // first.
    return CallExitResponseBody(
        roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
        callId = callId ?: throw Util.missingProperty("callId", "callId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CallExitResponseBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roomId")
    stringAdapter.toJson(writer, value.roomId)
    writer.name("callId")
    stringAdapter.toJson(writer, value.callId)
    writer.endObject()
  }

  /**
   * The capacity of 42 equals the 21-character prefix, 20 characters for CallExitResponseBody and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CallExitResponseBody").append(')')
    }
}
