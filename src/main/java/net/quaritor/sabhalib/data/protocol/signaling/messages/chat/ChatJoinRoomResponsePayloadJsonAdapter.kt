/*
 * Reads and writes ChatJoinRoomResponsePayload as a JSON object with Moshi, passing each field to
 * an adapter for its type taken from the given Moshi instance. fromJson scans the names once into
 * nullable locals and skips unknown ones. After endObject, it checks that all seven fields were
 * present, then calls the constructor directly. No field has a default, so no mask or reflective
 * constructor is needed, and the adapter holds no mutable state. toJson writes the seven fields
 * back in the same order as the options list.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

class ChatJoinRoomResponsePayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatJoinRoomResponsePayload>() {

  /**
   * selectName returns the position in this list, so name is 0 and status is 6; the when in
   * fromJson depends on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "type",
      "src",
      "dst",
      "priority",
      "content",
      "status",
  )

  private val messageNameAdapter: JsonAdapter<MessageName> =
      moshi.adapter(MessageName::class.java, emptySet(), "name")

  private val messageTypeAdapter: JsonAdapter<MessageType> =
      moshi.adapter(MessageType::class.java, emptySet(), "type")

  /**
   * src and dst have the same type, so they share this endpoint adapter.
   */
  private val messageEndPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val messagePriorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val chatJoinRoomResponseContentAdapter:
      JsonAdapter<ChatJoinRoomResponseContent> =
          moshi.adapter(ChatJoinRoomResponseContent::class.java, emptySet(), "content")

  /**
   * Here the Int adapter serves only status.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  override fun fromJson(reader: JsonReader): ChatJoinRoomResponsePayload {
    reader.beginObject()
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: ChatJoinRoomResponseContent? = null
    var status: Int? = null
    // A name that appears twice keeps its last value. A -1 match consumes both the unknown name
    // and its whole value, nested objects included.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = messageNameAdapter.fromJson(reader)
          // A JSON null for any field throws unexpectedNull at once, naming the field and the
          // reader's path.
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        1 -> {
          type = messageTypeAdapter.fromJson(reader)
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        2 -> {
          src = messageEndPointAdapter.fromJson(reader)
          if (src == null) {
            throw Util.unexpectedNull("src", "src", reader)
          }
        }
        3 -> {
          dst = messageEndPointAdapter.fromJson(reader)
          if (dst == null) {
            throw Util.unexpectedNull("dst", "dst", reader)
          }
        }
        4 -> {
          priority = messagePriorityAdapter.fromJson(reader)
          if (priority == null) {
            throw Util.unexpectedNull("priority", "priority", reader)
          }
        }
        5 -> {
          content = chatJoinRoomResponseContentAdapter.fromJson(reader)
          if (content == null) {
            throw Util.unexpectedNull("content", "content", reader)
          }
        }
        6 -> {
          status = intAdapter.fromJson(reader)
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
        }
      }
    }
    // endObject runs before the presence checks, so a missing field is reported only after the
    // whole object has been consumed.
    reader.endObject()
    // Each ?: throws missingProperty for the first absent field in parameter order; for example,
    // an object lacking both dst and status reports dst.
    return ChatJoinRoomResponsePayload(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        src = src ?: throw Util.missingProperty("src", "src", reader),
        dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
        priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * Null input throws; a caller that may pass null needs the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: ChatJoinRoomResponsePayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in options order, so reading and then writing yields the same keys in
    // that order, minus any unknown keys that reading skipped.
    writer.beginObject()
    writer.name("name")
    messageNameAdapter.toJson(writer, value_.name)

    writer.name("type")
    messageTypeAdapter.toJson(writer, value_.type)

    writer.name("src")
    messageEndPointAdapter.toJson(writer, value_.src)

    writer.name("dst")
    messageEndPointAdapter.toJson(writer, value_.dst)

    writer.name("priority")
    messagePriorityAdapter.toJson(writer, value_.priority)

    writer.name("content")
    chatJoinRoomResponseContentAdapter.toJson(writer, value_.content)

    writer.name("status")
    intAdapter.toJson(writer, value_.status)

    writer.endObject()
  }

  /**
   * 49 is the exact length: 21 characters for the prefix, 27 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ChatJoinRoomResponsePayload").append(')')
  }
}
