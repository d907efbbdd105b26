/*
 * Reads and writes RegisteredUsersResponseMessage as a JSON object with six keys, and passes the
 * nested payload to the payload adapter. While reading, a bit mask records whether agent and realm
 * appeared. If both did, the primary constructor is called directly. Otherwise the Kotlin
 * default-argument constructor is found by reflection, cached in constructorRef, and given the
 * mask so that absent values take their declared defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RegisteredUsersResponseMessageJsonAdapter(moshi: Moshi): JsonAdapter<RegisteredUsersResponseMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
      "timeStamp", "realm", "payload")

  private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  /**
   * Shared by version, agent and realm. The "version" string only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "version")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(),
      "timeStamp")

  private val payloadAdapter: JsonAdapter<RegisteredUsersPayload?> =
      moshi.adapter(RegisteredUsersPayload::class.java, emptySet(), "payload")

  /**
   * Filled on the first read that lacks agent or realm, so later reads skip the reflective lookup.
   * The volatile field makes the stored reference visible across threads.
   */
  @Volatile
  private var constructorRef:
      Constructor<RegisteredUsersResponseMessage>? = null

  override fun toString(): String {
    return "GeneratedJsonAdapter(${"RegisteredUsersResponseMessage"})"
  }

  /**
   * id, version, timeStamp and payload are required: they throw missingProperty if absent and
   * unexpectedNull if JSON null. agent and realm may be absent but must not be JSON null.
   */
  override fun fromJson(reader: JsonReader): RegisteredUsersResponseMessage {
    reader.beginObject()
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: RegisteredUsersPayload? = null
    // Bits cleared here mark the defaulted parameters that were present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
      reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
        2 -> {
          agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
          // Clears bit 2 (0x4), matching agent's position 2 in the constructor parameter list,
          // counting id as position 0.
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
          // Clears bit 4 (0x10), matching realm's parameter position 4.
          mask0 = mask0 and 0x00000010.inv()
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
    // Clearing 0x4 and 0x10 from -1 gives 0xffffffeb, so this matches only when both keys were
    // read. With only agent present, mask0 stays 0xfffffffb and the reflective path runs.
    if (mask0 == 0xffffffeb.toInt()) {
      // All parameters with defaults are non-null, we can call the constructor
      return RegisteredUsersResponseMessage(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          version = version ?: throw Util.missingProperty("version", "version", reader), agent = agent as String,
          timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader), realm = realm as String,
          payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    var constructorRef = constructorRef
    if (constructorRef == null) {
      // The argument types follow the declared parameter order, with id and timeStamp as
      // primitives, followed by an Int for the mask and the marker class. Any mismatch makes
      // getDeclaredConstructor throw NoSuchMethodException.
      constructorRef = RegisteredUsersResponseMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
          RegisteredUsersPayload::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // agent and realm may be null here. Their set bits in mask0 make the constructor ignore those
    // arguments and use the defaults. The trailing marker is always null.
    return constructorRef.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        version ?: throw Util.missingProperty("version", "version", reader),
        agent,
        timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
        realm,
        payload ?: throw Util.missingProperty("payload", "payload", reader),
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes all six keys, including agent and realm even when they still hold their default values,
   * so a written message reads back through the direct-constructor path.
   */
  override fun toJson(writer: JsonWriter, value: RegisteredUsersResponseMessage?) {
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
}
