/*
 * Converts a ChatJoinRoomRequestMessage to and from a JSON object whose six keys match its
 * properties. id, version, timeStamp and payload are required, while agent and realm may be
 * absent, and then the data class defaults must apply. fromJson records which of those two keys it
 * saw in a bit mask. It then calls the primary constructor if both were present, or Kotlin's
 * default-argument constructor, found by reflection and cached, if either was missing. toJson
 * always writes all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ChatJoinRoomRequestMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChatJoinRoomRequestMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
      "timeStamp", "realm", "payload")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One String adapter serves version, agent and realm alike.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timeStamp")

  private val payloadAdapter: JsonAdapter<ChatJoinRoomRequestPayload> =
      moshi.adapter(ChatJoinRoomRequestPayload::class.java, emptySet(), "payload")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ChatJoinRoomRequestMessage").append(')')
  }

  @Volatile
  private var constructorRef: Constructor<ChatJoinRoomRequestMessage>? = null

  public override fun fromJson(reader: JsonReader): ChatJoinRoomRequestMessage {
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: ChatJoinRoomRequestPayload? = null
    // Each set bit marks a parameter, by its position in the constructor, whose default should be
    // used; -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version",
            reader)
        2 -> {
          agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
          // agent is parameter 2, so clearing 0x4 records that its value was supplied.
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> timeStamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp",
            "timeStamp", reader)
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
          // realm is parameter 4, so this clears 0x10.
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 0x4 and 0x10 cleared is -21, so this holds only when both agent and realm were
    // read, and the casts below then cannot fail.
    if (mask0 == -21) {
      return ChatJoinRoomRequestMessage(
          id = id ?: throw missingProperty("id", "id", reader),
          version = version ?: throw missingProperty("version", "version", reader),
          agent = agent as String,
          timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
          realm = realm as String,
          payload = payload ?: throw missingProperty("payload", "payload", reader)
      )
    } else {
      // Its parameters are the six properties, then the Int mask, then the marker type Moshi
      // names, matching the shape of Kotlin's default-argument constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ChatJoinRoomRequestMessage> =
          this.constructorRef ?: ChatJoinRoomRequestMessage::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, Long::class.java, String::class.java, ChatJoinRoomRequestPayload::class.java, Int::class.java,
          MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: with agent present but realm absent, the mask is -5 and bit 0x10 is still set, so
      // realm takes its declared default while agent keeps the value read; the final null fills
      // the marker argument.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          version ?: throw missingProperty("version", "version", reader),
          agent,
          timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
          realm,
          payload ?: throw missingProperty("payload", "payload", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ChatJoinRoomRequestMessage?): Unit {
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
}
