/*
 * Converts PingRequestMessage to and from JSON through Moshi. fromJson reads keys in any order and
 * keeps a bit mask of which defaulted parameters, agent and realm, were supplied. When both are
 * present it calls the primary constructor. Otherwise it calls, through reflection, the Kotlin
 * synthetic constructor that fills in defaults for the rest. That constructor is looked up once
 * and cached in a volatile field shared across calls. toJson writes all six keys, defaults
 * included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class PingRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PingRequestMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm",
      "payload")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * This one String adapter reads and writes version, agent and realm alike.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

  private val payloadAdapter: JsonAdapter<PingRequestPayload> = moshi.adapter(PingRequestPayload::class.java,
      emptySet(), "payload")

  /**
   * Lazily filled with the reflective default-argument constructor; fromJson copies it to a local
   * first, so the null check and the call use the same reference.
   */
  @Volatile
  private var constructorRef: Constructor<PingRequestMessage>? = null

  override fun fromJson(reader: JsonReader): PingRequestMessage {
    var localConstructor = constructorRef
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: PingRequestPayload? = null
    // Each set bit marks a parameter that keeps its default value.
    var mask = -1
    // The mask starts as -1, with all bits set; bit 0x4 stands for agent and bit 0x10 for realm,
    // matching their parameter positions 2 and 4.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
        2 -> {
          agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
          // Clearing the bit tells the synthetic constructor to use the parsed agent instead of
          // its default.
          mask = mask and 0x00000004.inv()
        }
        3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
          mask = mask and 0x00000010.inv()
        }
        5 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted properties were present, so call the constructor directly.
    if (mask == 0xffffffeb.toInt()) {
      // 0xffffffeb is -1 with bits 0x4 and 0x10 cleared, so it matches only when both agent and
      // realm were read, which is also why the as String casts succeed.
      @Suppress("UNCHECKED_CAST")
      return PingRequestMessage(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          version = version ?: throw Util.missingProperty("version", "version", reader),
          agent = agent as String,
          timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
          realm = realm as String,
          payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
      )
    }
    // Otherwise lookup the constructor with the DefaultConstructorMarker and instantiate now.
    if (localConstructor == null) {
      // The parameter list mirrors the primary constructor, then adds the Int mask and the
      // DefaultConstructorMarker that Kotlin appends for default arguments.
      @Suppress("UNCHECKED_CAST")
      localConstructor = PingRequestMessage::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Long::class.javaPrimitiveType,
          String::class.java,
          PingRequestPayload::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      )
      this.constructorRef = localConstructor
    }
    // Example: JSON with agent but no realm leaves the mask at 0xfffffffb, so realm is passed as
    // null and the constructor substitutes "realm.example"; the trailing null fills the marker
    // slot.
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      version ?: throw Util.missingProperty("version", "version", reader),
      agent,
      timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
      realm,
      payload ?: throw Util.missingProperty("payload", "payload", reader),
      mask,
      null
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value: PingRequestMessage?
  ) {
    // Null input throws; callers that need null output must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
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

  /**
   * Capacity 40 is the exact length: a 21-character prefix, an 18-character class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("PingRequestMessage").append(')')
  }
}
