/*
 * Converts TeardownRequestBody to and from a JSON object with the single key "reason", skipping
 * any other names. A bit mask records whether "reason" was read, and that decides between the
 * primary constructor and a cached reflective defaults constructor.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TeardownRequestBodyJsonAdapter(moshi: Moshi): JsonAdapter<TeardownRequestBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("reason")

  private val reasonAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason")

  @Volatile
  private var constructorRef: Constructor<TeardownRequestBody>? = null

  /**
   * 41 is the exact length of "GeneratedJsonAdapter(TeardownRequestBody)": 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("TeardownRequestBody").append(')')
  }

  override fun fromJson(reader: JsonReader): TeardownRequestBody {
    var reason: String? = null
    // Bit 0 stands for "reason". -1 sets every bit, and reading the key clears that bit, turning
    // -1 into -2 (0xfffffffe).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          reason = reasonAdapter.fromJson(reader)
          if (reason == null) {
            // A present but null "reason" fails here. An absent one leaves the bit set and takes
            // the defaults path below.
            throw Util.unexpectedNull("reason", "reason", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      return TeardownRequestBody(
        reason = reason as String
      )
    } else {
      // For {} the mask stays -1, so the constructor taking (String, int mask, marker) gets null
      // and -1 and fills in reason's default. Concurrent first calls may each do the lookup before
      // one of them is cached.
      val localConstructor: Constructor<TeardownRequestBody> = this.constructorRef ?:
          TeardownRequestBody::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          reason,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TeardownRequestBody?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reason")
    reasonAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }
}
