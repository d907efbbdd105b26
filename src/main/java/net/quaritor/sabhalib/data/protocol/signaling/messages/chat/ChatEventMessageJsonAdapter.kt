/*
 * Converts chat event messages between JSON objects and ChatEventMessage values using Moshi.
 * fromJson reads the fields in any order, hands each value to the child adapter for its type, and
 * records in mask0 which of agent and realm arrived. It then builds the object either through the
 * plain constructor or through a reflectively found defaults constructor, which is cached in a
 * volatile field after its first lookup. toJson writes all six fields back in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ChatEventMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatEventMessage>() {

  /**
   * selectName returns the index of the matched name in this list, so this order must match the
   * branches 0 to 5 in fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

  private val intAdapter: JsonAdapter<Int> =
    moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One String adapter serves version, agent and realm.
   */
  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "version")

  private val longAdapter: JsonAdapter<Long> =
    moshi.adapter(Long::class.java, emptySet(), "timeStamp")

  private val payloadAdapter: JsonAdapter<ChatEventPayload> =
    moshi.adapter(ChatEventPayload::class.java, emptySet(), "payload")

  /**
   * Volatile, so other threads see the stored constructor; two threads racing on the first use may
   * each look it up and store it.
   */
  @Volatile
  private var constructor: Constructor<ChatEventMessage>? = null

  override fun fromJson(reader: JsonReader): ChatEventMessage {
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: ChatEventPayload? = null
    // All bits start set; bit 0x4 stands for agent and bit 0x10 for realm, and each is cleared
    // when that field is read. Bits still set tell the defaults constructor which parameters take
    // their default values.
    var mask0 = -1

    return with(reader) {
      beginObject()
      while (hasNext()) {
        // For a repeated key the last value wins; a JSON null for any known key throws at once.
        when (selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
          0 -> {
            id = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("id", "id", this)
          }
          1 -> {
            version = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("version", "version", this)
          }
          2 -> {
            agent = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull(
              "agent", "agent", this
            )
            // Clear the bit of the defaulted "agent" parameter
            mask0 = mask0 and 0x4.inv()
          }
          3 -> {
            timeStamp = longAdapter.fromJson(this) ?: throw Util.unexpectedNull("timeStamp", "timeStamp", this)
          }
          4 -> {
            realm = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull(
              "realm", "realm", this
            )
            mask0 = mask0 and 0x10.inv()
          }
          5 -> {
            payload = payloadAdapter.fromJson(this) ?: throw Util.unexpectedNull("payload", "payload", this)
          }
        }
      }
      endObject()
      // 0xffffffeb is -1 with bits 0x4 and 0x10 cleared, so this holds only when both agent and
      // realm were read. Example: with agent only, mask0 is 0xfffffffb, the check fails and realm
      // gets its default through the reflective path.
      if (mask0 == 0xffffffeb.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        ChatEventMessage(
          id = id ?: throw Util.missingProperty("id", "id", this),
          version = version ?: throw Util.missingProperty("version", "version", this),
          agent = agent as String,
          timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", this),
          realm = realm as String,
          payload = payload ?: throw Util.missingProperty("payload", "payload", this)
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this@ChatEventMessageJsonAdapter.constructor ?:
        ChatEventMessage::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Long::class.javaPrimitiveType,
          String::class.java,
          ChatEventPayload::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this@ChatEventMessageJsonAdapter.constructor = it }
        // Required fields still throw when absent, while agent and realm may be null here because
        // their set mask bits make the constructor use defaults; the trailing null fills the
        // marker parameter.
        localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", this),
          version ?: throw Util.missingProperty("version", "version", this),
          agent,
          timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", this),
          realm,
          payload ?: throw Util.missingProperty("payload", "payload", this),
          mask0,
          /*DefaultConstructorMarker*/null
        )
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatEventMessage?) {
    // Null is rejected instead of being written as JSON null; callers that need null use
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field, agent and realm included, is written each time, so the output never depends on
    // defaults.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("agent")
    stringAdapter.toJson(writer, value_.agent)
    writer.name("timeStamp")
    longAdapter.toJson(writer, value_.timeStamp)
    writer.name("realm")
    stringAdapter.toJson(writer, value_.realm)
    writer.name("payload")
    payloadAdapter.toJson(writer, value_.payload)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ChatEventMessage")
    append(')')
  }
}
