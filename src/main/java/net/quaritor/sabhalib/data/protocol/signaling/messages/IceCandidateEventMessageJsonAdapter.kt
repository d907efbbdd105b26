/*
 * Serializes IceCandidateEventMessage as a JSON object of six keys, reusing one string adapter for
 * version, agent and realm. fromJson tracks in a bitmask whether the defaulted agent and realm
 * arrived. When both did, it calls the primary constructor; otherwise it uses a cached reflective
 * defaults constructor that fills in the absent ones. The required id, version, timeStamp and
 * payload throw missingProperty on either path. toJson writes every key, defaults included, in
 * declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

internal class IceCandidateEventMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IceCandidateEventMessage>() {
  /**
   * The index order here is what selectName returns in fromJson, and it matches the parameter
   * positions that the mask bits refer to.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
      "timeStamp", "realm", "payload")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timeStamp")
  private val payloadAdapter: JsonAdapter<IceCandidateEventPayload> =
      moshi.adapter(IceCandidateEventPayload::class.java, emptySet(), "payload")
  @Volatile
  private var constructorRef: Constructor<IceCandidateEventMessage>? = null

  override fun fromJson(reader: JsonReader): IceCandidateEventMessage {
    reader.beginObject()
    // Bit 2 (0x4) stands for agent and bit 4 (0x10) for realm, the constructor positions of the
    // two defaulted parameters. The other bits stay set and have no effect on parameters without
    // defaults.
    var mask0 = -1
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: IceCandidateEventPayload? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
            reader)
        2 -> {
          agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
            "timeStamp", reader)
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffeb is -1 with bits 2 and 4 cleared, so it matches only when both agent and realm
    // were read. The casts then hold because null values already threw.
    if (mask0 == 0xffffffeb.toInt()) {
      return IceCandidateEventMessage(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        agent = agent as String,
        timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
        realm = realm as String,
        payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
      )
    }
    // Example: {"id":1,"version":"v","agent":"a","timeStamp":5,"payload":{…}} clears only bit 2,
    // leaving 0xfffffffb. This path then runs with realm null, and the constructor substitutes
    // "signaling.example".
    val localConstructor: Constructor<IceCandidateEventMessage> = this.constructorRef
        ?: IceCandidateEventMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
        IceCandidateEventPayload::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
    // Arguments are evaluated left to right, so when several required keys are missing the error
    // names the first of id, version, timeStamp and payload.
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      version ?: throw Util.missingProperty("version", "version", reader),
      agent,
      timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
      realm,
      payload ?: throw Util.missingProperty("payload", "payload", reader),
      mask0,
      null
    )
  }

  /**
   * Writing never skips defaults: agent and realm are always emitted, so a round trip turns
   * omitted keys into explicit ones.
   */
  override fun toJson(writer: JsonWriter, value: IceCandidateEventMessage?) {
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

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("IceCandidateEventMessage").append(')')
  }
}
