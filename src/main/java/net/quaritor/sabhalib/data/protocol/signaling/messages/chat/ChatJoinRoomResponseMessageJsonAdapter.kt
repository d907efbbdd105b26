/*
 * Converts ChatJoinRoomResponseMessage objects to and from JSON objects with Moshi. Each field
 * goes through an adapter for its type, taken from the Moshi instance passed in at construction.
 * Reading walks the object's names once, fills nullable locals, then builds the message. The agent
 * and realm keys may be absent, and a bit mask records which of them arrived so that the message
 * constructor can fill in the rest from its defaults. Writing emits all six fields in a fixed
 * order. The only shared state is the cached reflective constructor, which is filled on the first
 * read that lacks agent or realm.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ChatJoinRoomResponseMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatJoinRoomResponseMessage>() {

  /**
   * The order of names sets the indices that selectName returns in fromJson: id is 0 and payload
   * is 5. Any reordering must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "version",
      "agent",
      "timeStamp",
      "realm",
      "payload",
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * One String adapter serves version, agent and realm alike.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "version")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "timeStamp")

  private val chatJoinRoomResponsePayloadAdapter: JsonAdapter<ChatJoinRoomResponsePayload> =
      moshi.adapter(ChatJoinRoomResponsePayload::class.java, emptySet(), "payload")

  @Volatile
  private var constructorRef: Constructor<ChatJoinRoomResponseMessage>? = null

  override fun fromJson(reader: JsonReader): ChatJoinRoomResponseMessage {
    reader.beginObject()
    // Starts with every bit set. Clearing bit 2 marks agent as read and clearing bit 4 marks
    // realm, which matches their constructor parameter positions 2 and 4.
    var mask2 = -1
    var id: Int? = null
    var version: String? = null
    var agent: String? = null
    var timeStamp: Long? = null
    var realm: String? = null
    var payload: ChatJoinRoomResponsePayload? = null
    while (reader.hasNext()) {
      // Unknown names return -1 and are skipped together with their values. A repeated known name
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader)
          // An explicit JSON null is rejected here. An id that is absent altogether is caught
          // after the loop by missingProperty.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          version = stringAdapter.fromJson(reader)
          if (version == null) {
            throw Util.unexpectedNull("version", "version", reader)
          }
        }
        2 -> {
          agent = stringAdapter.fromJson(reader)
          if (agent == null) {
            throw Util.unexpectedNull("agent", "agent", reader)
          }
          // Clears only bit 2: -1 and 0xfffffffb gives 0xfffffffb.
          mask2 = mask2 and 0xfffffffb.toInt()
        }
        3 -> {
          timeStamp = longAdapter.fromJson(reader)
          if (timeStamp == null) {
            throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
          }
        }
        4 -> {
          realm = stringAdapter.fromJson(reader)
          if (realm == null) {
            throw Util.unexpectedNull("realm", "realm", reader)
          }
          // Clears bit 4; if agent was also read, the mask becomes 0xffffffeb.
          mask2 = mask2 and 0xffffffef.toInt()
        }
        5 -> {
          payload = chatJoinRoomResponsePayloadAdapter.fromJson(reader)
          if (payload == null) {
            throw Util.unexpectedNull("payload", "payload", reader)
          }
        }
      }
    }
    reader.endObject()
    // 0xffffffeb means bits 2 and 4 are both cleared, so agent and realm were both read and the
    // casts below hold. Any other value routes construction through the defaulting constructor.
    if (mask2 == 0xffffffeb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return ChatJoinRoomResponseMessage(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          version = version ?: throw Util.missingProperty("version", "version", reader),
          agent = agent as String,
          timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
          realm = realm as String,
          payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
      )
    } else {
      // Looks up the constructor that takes the six fields plus an Int mask and a marker, the form
      // Kotlin gives a class whose constructor has default values. Each set bit in the mask makes
      // that parameter take its default. Example: if only agent was read, the mask is 0xfffffffb,
      // bit 4 stays set, so realm gets its default and the null passed for it is ignored.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: ChatJoinRoomResponseMessage::class.java.getDeclaredConstructor(Int::class.java, String::class.java, String::class.java, Long::class.java, String::class.java, ChatJoinRoomResponsePayload::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields still throw missingProperty here. Agent and realm go in as read, possibly
      // null, because the mask covers them, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          version ?: throw Util.missingProperty("version", "version", reader),
          agent,
          timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
          realm,
          payload ?: throw Util.missingProperty("payload", "payload", reader),
          mask2,
          null
      )
    }
  }

  /**
   * A null message throws instead of writing JSON null; wrapping the adapter with nullSafe()
   * handles null before this point.
   */
  override fun toJson(writer: JsonWriter, value_: ChatJoinRoomResponseMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six fields are written, agent and realm included, so the output carries them even when
    // they came from defaults.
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
    chatJoinRoomResponsePayloadAdapter.toJson(writer, value_.payload)

    writer.endObject()
  }

  /**
   * 49 is the exact length: 21 characters for the prefix, 27 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ChatJoinRoomResponseMessage").append(')')
  }
}
