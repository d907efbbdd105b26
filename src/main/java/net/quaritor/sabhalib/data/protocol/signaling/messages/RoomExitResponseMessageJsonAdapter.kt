/*
 * Converts RoomExitResponseMessage to and from a JSON object with six keys. fromJson reads the
 * keys in any order into nullable locals and skips unknown names. It also tracks in a bit mask
 * which of agent and realm appeared. When both appeared it calls the constructor directly;
 * otherwise it calls the Kotlin default-arguments constructor through reflection and caches that
 * constructor in constructorRef. id, version, timeStamp and payload must be present, no key may
 * hold JSON null, and toJson writes all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import kotlin.jvm.internal.DefaultConstructorMarker

class RoomExitResponseMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RoomExitResponseMessage>() {
  /**
   * Key order fixes the indices selectName returns, 0 for id through 5 for payload, which select
   * the when branches below.
   */
  private val options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm",
      "payload")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Shared by version, agent and realm.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timeStamp")

  private val payloadAdapter: JsonAdapter<RoomExitResponsePayload> =
      moshi.adapter(RoomExitResponsePayload::class.java, emptySet(), "payload")

  @Volatile
  private var constructorRef: Constructor<RoomExitResponseMessage>? = null

  override fun fromJson(reader: JsonReader): RoomExitResponseMessage {
    // Starts with all bits set; clearing bit n marks constructor parameter n as supplied, so any
    // bit still set at the end asks for that parameter's default.
    var mask = -1
    reader.beginObject()
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: RoomExitResponsePayload? = null
    while (reader.hasNext()) {
      // A repeated key overwrites the value read earlier.
      when (reader.selectName(options)) {
        -1 // Unknown name, skip it.
        -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          id =
              intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }

        1 -> {
          version =
              stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version", reader)
        }

        2 -> {
          agent =
              stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          timeStamp =
              longAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp", reader)
        }

        4 -> {
          realm =
              stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
          mask = mask and 0xffffffef.toInt()
        }

        5 -> {
          payload =
              payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload", reader)
        }
      }
    }
    reader.endObject()
    // 0xffffffeb is -1 with bits 2 and 4 cleared, which happens only when both agent and realm
    // were read; a message with agent but no realm leaves 0xfffffffb and takes the reflective
    // branch, where realm gets its default.
    if (mask == 0xffffffeb.toInt()) {
      // The casts hold because agent and realm are only ever assigned non-null values, and on this
      // path both were assigned.
      @Suppress("UNCHECKED_CAST")
      return RoomExitResponseMessage(
          id = id ?: throw missingProperty("id", "id", reader),
          version = version ?: throw missingProperty("version", "version", reader),
          agent = agent as String,
          timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
          realm = realm as String,
          payload = payload ?: throw missingProperty("payload", "payload", reader)
      )
    } else {
      val localConstructor: Constructor<RoomExitResponseMessage> =
          this.constructorRef
              ?: RoomExitResponseMessage::class.java.getDeclaredConstructor(
                  Int::class.javaPrimitiveType,
                  String::class.java,
                  String::class.java,
                  Long::class.javaPrimitiveType,
                  String::class.java,
                  RoomExitResponsePayload::class.java,
                  Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
                this.constructorRef = it }
      // The six properties, then the mask and a null DefaultConstructorMarker, match the eight
      // parameters looked up above; agent and realm may be null here and are replaced by defaults
      // according to the mask.
      val objectsArray = arrayOfNulls<Any>(8)
      objectsArray[0] = id ?: throw missingProperty("id", "id", reader)
      objectsArray[1] = version ?: throw missingProperty("version", "version", reader)
      objectsArray[2] = agent
      objectsArray[3] = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader)
      objectsArray[4] = realm
      objectsArray[5] = payload ?: throw missingProperty("payload", "payload", reader)
      objectsArray[6] = mask
      objectsArray[7] = null
      return localConstructor.newInstance(*objectsArray)
    }
  }

  override fun toJson(writer: JsonWriter, value: RoomExitResponseMessage?) {
    // Null is rejected rather than written as JSON null; callers that need null output wrap the
    // adapter with nullSafe().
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

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RoomExitResponseMessage").append(')') }
}
