/*
 * Reads and writes ChatAckResponseMessage as JSON through Moshi, handing the payload to the
 * ChatAckResponsePayload adapter. fromJson gathers keys in any order into nullable locals and
 * checks them only after endObject. id, version, timeStamp and payload are required, while a
 * missing agent or realm takes the data class default. toJson writes all six keys, defaults
 * included, in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatAckResponseMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckResponseMessage>() {

  /**
   * Index order is id 0, version 1, agent 2, timeStamp 3, realm 4 and payload 5, mirroring the
   * when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm",
      "payload")
  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
  /**
   * One string adapter is reused for version, agent and realm.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")
  private val timeStampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")
  private val payloadAdapter: JsonAdapter<ChatAckResponsePayload> = moshi.adapter(ChatAckResponsePayload::class.java, emptySet(), "payload")

  override fun fromJson(reader: JsonReader): ChatAckResponseMessage {
    reader.beginObject()
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: ChatAckResponsePayload? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }
        1 -> {
          version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version", reader)
        }
        2 -> {
          // An explicit null for agent still throws; only an absent key gets the default.
          agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
        }
        3 -> {
          timeStamp = timeStampAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp", reader)
        }
        4 -> {
          realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
        }
        5 -> {
          payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload", reader)
        }
        -1 -> {
          // Unrecognized keys are skipped name first, then value, because selectName leaves them
          // unread.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The defaults are repeated here as literals, so they must stay in step with the constructor;
    // for example, {"id":1,"version":"1","timeStamp":9,"payload":{...}} yields agent "Unknown
    // protocol agent" and realm "realm.example".
    return ChatAckResponseMessage(
        id = id ?: throw missingProperty("id", "id", reader),
        version = version ?: throw missingProperty("version", "version", reader),
        agent = agent ?: "Unknown protocol agent",
        timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
        realm = realm ?: "realm.example",
        payload = payload ?: throw missingProperty("payload", "payload", reader)
    )
  }


  override fun toJson(writer: JsonWriter, value: ChatAckResponseMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Defaulted agent and realm are written out explicitly, so a round trip keeps them.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("agent")
    stringAdapter.toJson(writer, value.agent)
    writer.name("timeStamp")
    timeStampAdapter.toJson(writer, value.timeStamp)
    writer.name("realm")
    stringAdapter.toJson(writer, value.realm)
    writer.name("payload")
    payloadAdapter.toJson(writer, value.payload)
    writer.endObject()
  }

  /**
   * The capacity of 44 is the exact length of GeneratedJsonAdapter(ChatAckResponseMessage).
   */
  override fun toString(): String =
      StringBuilder(44).append("GeneratedJsonAdapter(").append("ChatAckResponseMessage").append(')').toString()
}
