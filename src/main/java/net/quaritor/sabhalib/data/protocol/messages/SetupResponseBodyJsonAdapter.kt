/*
 * Reads and writes SetupResponseBody as a JSON object with the optional keys "ep", "ki" and "cs",
 * each handled by a nullable adapter from Moshi. fromJson records in a bit mask which keys it saw.
 * When all three appear, it calls the constructor directly. Otherwise it calls a constructor that
 * takes the mask and fills the unseen fields with their declared defaults. That constructor is
 * found by reflection once and then reused through constructorRef.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import java.lang.reflect.Constructor

class SetupResponseBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetupResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "ep", "ki", "cs")

  private val nullableEndpointAdapter: JsonAdapter<RouteEndpoint?> =
      moshi.adapter(RouteEndpoint::class.java, emptySet(), "endPoint")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "clientKeepAliveInSec")

  private val nullableCallSettingsAdapter: JsonAdapter<CallSettings?> =
      moshi.adapter(CallSettings::class.java, emptySet(), "callSettings")

  /**
   * Volatile, so a constructor stored by one thread is visible to others; two threads that both
   * find it empty may each look it up, and the later store replaces the earlier.
   */
  @Volatile
  private var constructorRef: Constructor<SetupResponseBody>? = null

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("SetupResponseBody").append(')') }

  override fun fromJson(reader: JsonReader): SetupResponseBody {
    var endpoint: RouteEndpoint? = null
    var clientKeepAliveInSec: Long? = null
    var callSettings: CallSettings? = null
    // Starts with all bits set; bits 0, 1 and 2 stand for ep, ki and cs. Seeing all three gives -1
    // and ~7 = -8. Seeing only ep and cs gives -6, where bit 1 stays set so ki takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is accepted and still clears the bit, so that key counts as present
          // with a null value rather than defaulted.
          endpoint = nullableEndpointAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          clientKeepAliveInSec = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          callSettings = nullableCallSettingsAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three properties present: call the primary constructor directly.
    return if (mask0 == -8) {
      SetupResponseBody(
          endPoint = endpoint,
          clientKeepAliveInSec = clientKeepAliveInSec,
          callSettings = callSettings
      )
    } else {
      // The lookup takes the three field types, then the Int mask, then a marker type; the
      // trailing null below fills that marker slot.
      val localConstructor: Constructor<SetupResponseBody> = this.constructorRef ?:
      SetupResponseBody::class.java.getDeclaredConstructor(RouteEndpoint::class.java, Long::class.javaObjectType,
          CallSettings::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      localConstructor.newInstance(
          endpoint,
          clientKeepAliveInSec,
          callSettings,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SetupResponseBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // A null field is handed to its adapter as is rather than skipped here, so each key name is
    // always passed to the writer.
    writer.name("ep")
    nullableEndpointAdapter.toJson(writer, value_.endPoint)

    writer.name("ki")
    nullableLongAdapter.toJson(writer, value_.clientKeepAliveInSec)

    writer.name("cs")
    nullableCallSettingsAdapter.toJson(writer, value_.callSettings)

    writer.endObject()
  }
}
