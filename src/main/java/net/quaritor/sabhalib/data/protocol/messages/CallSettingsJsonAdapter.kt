/*
 * Converts CallSettings to and from a JSON object with the single key "ct". fromJson clears bit
 * 0x1 of mask0 when ct is present, then picks either the primary constructor or the mask-taking
 * constructor cached in constructorRef. toJson always writes ct.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<CallSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ct")

  /**
   * The boxed Integer type lets an explicit JSON null read as null.
   */
  private val callTimeoutSecondsAdapter: JsonAdapter<Int?> =
      moshi.adapter(
          Int::class.javaObjectType,
          emptySet(),
          "callTimeoutSeconds")

  @Volatile
  private var constructorRef: Constructor<CallSettings>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CallSettings").append(')') }

  override fun fromJson(reader: JsonReader): CallSettings {
    var callTimeoutSeconds: Int? = null
    // A cleared bit marks a parameter with a default value that was read from JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          callTimeoutSeconds = callTimeoutSecondsAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"ct":30} clears bit 0x1, turning -1 into -2, so the primary constructor gets 30;
    // {"ct":null} also gives -2 and passes null.
    if (mask0 == -2) {
      return CallSettings(
          callTimeoutSeconds = callTimeoutSeconds
      )
    }
    // Reached only for an object without ct; mask0 stays -1, so the constructor applies the
    // default of callTimeoutSeconds.
    val localConstructor: Constructor<CallSettings> = this.constructorRef
        ?: CallSettings::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(callTimeoutSeconds, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CallSettings?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ct")
    callTimeoutSecondsAdapter.toJson(writer, value.callTimeoutSeconds)
    writer.endObject()
  }
}
