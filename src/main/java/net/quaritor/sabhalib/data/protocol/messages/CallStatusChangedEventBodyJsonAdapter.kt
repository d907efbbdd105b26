/*
 * Converts CallStatusChangedEventBody to and from a JSON object with keys callStatus and callId.
 * fromJson reads them in any order, skips unknown keys and calls the constructor once the object
 * ends. Both properties are required, so there is no default mask or cached constructor. toJson
 * writes both keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.CallStatus

class CallStatusChangedEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallStatusChangedEventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("callStatus",
      "callId")

  private val callStatusAdapter: JsonAdapter<CallStatus> =
      moshi.adapter(
        CallStatus::class.java,
          emptySet(),
          "callStatus")

  private val callIdAdapter: JsonAdapter<String> =
      moshi.adapter(
          String::class.java,
          emptySet(),
          "callId")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CallStatusChangedEventBody").append(')') }

  override fun fromJson(reader: JsonReader): CallStatusChangedEventBody {
    var callStatus: CallStatus? = null
    var callId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for either key throws unexpectedNull while reading, before the object
        // is finished.
        0 -> callStatus = callStatusAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("callStatus", "callStatus", reader)
        1 -> callId = callIdAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("callId", "callId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty; if both are absent, callStatus is reported
    // because it is checked first.
    return CallStatusChangedEventBody(
        callStatus = callStatus ?: throw Util.missingProperty("callStatus", "callStatus", reader),
        callId = callId ?: throw Util.missingProperty("callId", "callId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CallStatusChangedEventBody?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null values cannot reach here since both properties have non-null types.
    writer.beginObject()
    writer.name("callStatus")
    callStatusAdapter.toJson(writer, value.callStatus)
    writer.name("callId")
    callIdAdapter.toJson(writer, value.callId)
    writer.endObject()
  }
}
