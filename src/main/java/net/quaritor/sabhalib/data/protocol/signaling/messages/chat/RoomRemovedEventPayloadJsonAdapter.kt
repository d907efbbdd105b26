/*
 * Converts RoomRemovedEventPayload to and from a JSON object with six keys: name, type, src, dst,
 * priority and content. Reading matches each key by its position in the options list, sends it to
 * a per-type adapter taken from the Moshi instance, and skips unknown keys. After the object
 * closes, a payload is built only if all six were seen. Writing emits all six keys in that fixed
 * order, and src and dst share one endpoint adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

public class RoomRemovedEventPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomRemovedEventPayload>() {
  /**
   * The order of these names sets the indices 0 to 5 that selectName returns and the when branches
   * in fromJson switch on, so reordering here means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
      "priority", "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  /**
   * One adapter serves both src and dst, since both fields are MessageEndPoint values.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RoomRemovedEventContent> =
      moshi.adapter(RoomRemovedEventContent::class.java, emptySet(), "content")

  /**
   * Each key fills a local that stays null until seen. If a key repeats, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): RoomRemovedEventPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomRemovedEventContent? = null
    reader.beginObject(/*json*/)
    while (reader.hasNext(/*json*/)) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once with unexpectedNull, which is a different
          // error from a key that is absent.
          name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name", reader)
        }
        1 -> {
          type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
        }
        2 -> {
          src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src", reader)
        }
        3 -> {
          dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst", reader)
        }
        4 -> {
          priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority",
              "priority", reader)
        }
        5 -> {
          content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content", "content",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName(/*json*/)
          // skipValue drops the whole value, nested objects or arrays included, so the reader is
          // left at the next key.
          reader.skipValue(/*json*/)
        }
      }
    }
    reader.endObject(/*json*/)
    // Missing keys are found only after the whole object is read. For example, an object without
    // "dst" is fully read and then fails with missingProperty for dst.
    return RoomRemovedEventPayload(
        name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
        type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
        src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
        dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
        priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
        content = content ?: throw MoshiUtil.missingProperty("content", "content", reader)
    )
  }

  /**
   * Non-null fields are written straight through. A null payload throws unless the adapter is
   * wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: RoomRemovedEventPayload?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("src")
    endPointAdapter.toJson(writer, value_.src)
    writer.name("dst")
    endPointAdapter.toJson(writer, value_.dst)
    writer.name("priority")
    priorityAdapter.toJson(writer, value_.priority)
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  /**
   * The capacity 45 is exactly the length of "GeneratedJsonAdapter(RoomRemovedEventPayload)": 21 +
   * 23 + 1 characters.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RoomRemovedEventPayload").append(')')
  }
}
