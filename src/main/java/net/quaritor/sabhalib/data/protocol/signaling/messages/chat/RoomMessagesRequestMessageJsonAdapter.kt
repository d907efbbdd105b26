/*
 * Converts RoomMessagesRequestMessage to and from a JSON object through Moshi delegate adapters.
 * Decoding reads keys in any order and uses a bit mask to track whether the defaulted fields agent
 * and realm appeared. With both present it calls the constructor directly. Otherwise it calls the
 * Kotlin synthetic defaults constructor, looked up once by reflection and cached, and passes the
 * mask so that absent fields take their defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Generated [JsonAdapter] for [RoomMessagesRequestMessage].
 */
class RoomMessagesRequestMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomMessagesRequestMessage>() {
  /**
   * selectName returns positions in this list, and the when branches in fromJson depend on them,
   * so reordering these names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
      "timeStamp", "realm", "payload")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timeStamp")

  private val payloadAdapter: JsonAdapter<RoomMessagesRequestPayload> =
      moshi.adapter(RoomMessagesRequestPayload::class.java, emptySet(), "payload")

  /**
   * Caches the defaults constructor after its first reflective lookup; it is volatile so that a
   * reference stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<RoomMessagesRequestMessage>? = null

  /**
   * A repeated key is read again and its last value wins; an explicit JSON null throws at once
   * rather than counting as missing.
   */
  override fun fromJson(reader: JsonReader): RoomMessagesRequestMessage {
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: RoomMessagesRequestPayload? = null
    // Starts with every bit set; bit 2 stands for agent and bit 4 for realm, matching their
    // constructor positions, and a bit is cleared only after a non-null value is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version",
              reader)
        }
        2 -> {
          agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          timeStamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp",
              reader)
        }
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 2 and 4 cleared is 0xffffffeb, so this holds only when both agent and realm
    // were read, which is why the casts below cannot fail.
    if (mask0 == 0xffffffeb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RoomMessagesRequestMessage(
          id = id ?: throw missingProperty("id", "id", reader),
          version = version ?: throw missingProperty("version", "version", reader),
          agent = agent as String,
          timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
          realm = realm as String,
          payload = payload ?: throw missingProperty("payload", "payload", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?: RoomMessagesRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Long::class.javaPrimitiveType, String::class.java, RoomMessagesRequestPayload::class.java, Int::class.javaPrimitiveType,
          DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // Set mask bits tell the synthetic constructor which parameters take their defaults; for
      // example, agent present without realm leaves 0xfffffffb, so bit 4 stays set and realm gets
      // its declared default.
      val result = localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          version ?: throw missingProperty("version", "version", reader),
          agent,
          timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
          realm,
          payload ?: throw missingProperty("payload", "payload", reader),
          mask0,
          /* DefaultConstructorMarker */ null)
      return result
    }
  }

  /**
   * Writes agent and realm even when they hold defaults, so every encoded message carries all six
   * keys.
   */
  override fun toJson(writer: JsonWriter, value: RoomMessagesRequestMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("agent")
    stringAdapter.toJson(writer, value.agent)
    writer.name("timeStamp")
    longAdapter.toJson(writer, value.timeStamp)
    writer.name("realm")
    stringAdapter.toJson(writer, value.realm)
    writer.name("payload")
    payloadAdapter.toJson(writer, value.payload)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RoomMessagesRequestMessage").append(')')
  }
}
