/*
 * Converts a TeardownResponseBody to and from a JSON object whose only key, reason, falls back to
 * the class default when absent. fromJson records in a bit mask which defaulted parameters were
 * read. It then either calls the constructor directly or, if some are missing, calls a reflected
 * default-aware constructor that is cached for later calls.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.unexpectedNull

public class TeardownResponseBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeardownResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("reason")

  private val reasonAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reason")

  @Volatile
  private var constructorRef: Constructor<TeardownResponseBody>? = null

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("TeardownResponseBody").append(')')
  }

  public override fun fromJson(reader: JsonReader): TeardownResponseBody {
    var reason: String? = null
    // Each set bit marks a defaulted parameter that has no value yet. The value -1 starts with all
    // bits set, and reading reason clears bit 0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // reason
          reason = reasonAdapter.fromJson(reader)
          if (reason == null) {
            throw unexpectedNull("reason", "reason", reader)
          }
          mask0 = mask0 and 0x0000_0001.inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of 0xfffffffe means bit 0 was cleared, so reason was read. Any other mask is passed
    // to the reflected constructor with bit 0 still set, and that constructor applies the default
    // reason.
    return if (mask0 == 0xffff_fffe.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly.
      TeardownResponseBody(
          reason = reason!!
      )
    } else {
      val localConstructor: Constructor<TeardownResponseBody> = this.constructorRef ?:
          TeardownResponseBody::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // This branch is taken when fewer parameters have values available.
      localConstructor.newInstance(
          reason,
          mask0,
          null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, body: TeardownResponseBody?) {
    body ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("reason")
    reasonAdapter.toJson(writer, body.reason)
    writer.endObject()
  }
}
