/*
 * Converts SetupRequestMessage to and from JSON with Moshi, using one adapter per field type that
 * is fetched from the Moshi instance once, at construction. fromJson reads the keys through the
 * options table into nullable locals and records in mask0 whether agent and realm were seen. It
 * then builds the message with the plain constructor, or with the reflective defaults constructor
 * cached in constructorRef. toJson writes all six properties in a fixed order, and the nested
 * payload adapter handles payload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * ```
 * {
 * "id": 1234,
 * "version": "w0.1",
 * "agent": "Android-1",
 * "timeStamp": 1588844535950,
 * "realm": "...",
 * "payload": {...}
 * }
 * ```
 */
class SetupRequestMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SetupRequestMessage>() {
  /**
   * Each key's position here is the branch number that selectName returns in fromJson, so
   * reordering this list changes which field a key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "version",
    "agent",
    "timeStamp",
    "realm",
    "payload")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
  /**
   * The last argument only names the property in error messages; this one string adapter also
   * serves agent and realm.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timeStamp")
  private val payloadAdapter: JsonAdapter<SetupRequestPayload> = moshi.adapter(SetupRequestPayload::class.java, emptySet(), "payload")

  @Volatile
  private var constructorRef: Constructor<SetupRequestMessage>? = null

  override fun fromJson(reader: JsonReader): SetupRequestMessage {
    reader.beginObject()
    var message_id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: SetupRequestPayload? = null
    // Starts with all bits set; clearing bit 2 (value 4) records agent, parameter index 2, and
    // clearing bit 4 (0x10) records realm, index 4.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their whole value, so extra fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key sent as JSON null fails here; a repeated key is overwritten, so the last
          // occurrence wins.
          message_id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
            "id", "id", reader)
        }
        1 -> {
          version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
            "version", "version", reader)
        }
        2 -> {
          agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent",
            "agent", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp",
            "timeStamp", reader)
        }
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm",
            "realm", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("payload",
            "payload", reader)
        }
      }
    }
    reader.endObject()
    // -1 with 4 and 16 cleared is -21, meaning both agent and realm were read, so the `!!` on them
    // cannot fail; id, version, timeStamp and payload must still be present or missingProperty is
    // thrown.
    if (mask0 == -21) {
      return SetupRequestMessage(
        message_id ?: throw MoshiUtil.missingProperty("id", "id", reader),
        version ?: throw MoshiUtil.missingProperty("version", "version", reader),
        agent!!,
        timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
        realm!!,
        payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
      )
    } else {
      // Example: with agent absent and realm present, mask0 is -17, bit 2 is still set and this
      // branch runs.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SetupRequestMessage> = this.constructorRef ?:
      SetupRequestMessage::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType,
        String::class.java,
        String::class.java,
        Long::class.javaPrimitiveType,
        String::class.java,
        SetupRequestPayload::class.java,
        Int::class.javaPrimitiveType,
        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
        .also {
          this.constructorRef = it
        }
      // Synthetic defaults constructor: bits still set in mask0 select the default for that parameter
      return localConstructor.newInstance(
        message_id ?: throw MoshiUtil.missingProperty("id", "id", reader),
        version ?: throw MoshiUtil.missingProperty("version", "version", reader),
        agent,
        timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
        realm,
        payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
        mask0,
        null
      )
    }
  }

  /**
   * Rejects a null message instead of writing JSON null; keys are written in the same order as the
   * options table.
   */
  override fun toJson(writer: JsonWriter, message: SetupRequestMessage?) {
    if (message == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, message.id)
    writer.name("version")
    stringAdapter.toJson(writer, message.version)
    writer.name("agent")
    stringAdapter.toJson(writer, message.agent)
    writer.name("timeStamp")
    longAdapter.toJson(writer, message.timeStamp)
    writer.name("realm")
    stringAdapter.toJson(writer, message.realm)
    writer.name("payload")
    payloadAdapter.toJson(writer, message.payload)
    writer.endObject()
  }

  override fun toString(): String {
    val message = "SetupRequestMessage"
    // 41 is only the builder's starting capacity.
    return StringBuilder(41).append("GeneratedJsonAdapter(").append(message).append(')').toString()
  }
}
