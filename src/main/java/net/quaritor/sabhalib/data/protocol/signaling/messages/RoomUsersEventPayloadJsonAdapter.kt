/*
 * Converts RoomUsersEventPayload to and from a JSON object with Moshi, using field adapters
 * obtained once from the Moshi instance at construction. fromJson walks the keys, matches each
 * against the options table by index, and holds values in nullable locals. It builds the payload
 * only after the closing brace. toJson writes the six fields in a fixed order: name, type, src,
 * dst, priority, content.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

internal class RoomUsersEventPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomUsersEventPayload>() {
  /**
   * Index order here must match the when branches in fromJson, where index 2 is src and 3 is dst;
   * reordering these names without the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
      "priority", "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  /**
   * One adapter instance serves both src and dst, since both have type MessageEndPoint.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RoomUsersEventContent> =
      moshi.adapter(RoomUsersEventContent::class.java, emptySet(), "content")

  override fun fromJson(reader: JsonReader): RoomUsersEventPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomUsersEventContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value, and an explicit JSON null throws at once
      // through unexpectedNull instead of leaving the local null.
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name",
            reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type",
            reader)
        2 -> src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src",
            reader)
        3 -> dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst",
            reader)
        4 -> priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority",
            "priority", reader)
        5 -> content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped, name then value, so extra fields do not make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are reported only here, after endObject; an object missing both name and dst
    // fails on name, the first check.
    return RoomUsersEventPayload(
        name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
        type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
        src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
        dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
        priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
        content = content ?: throw MoshiUtil.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomUsersEventPayload?) {
    // Null is refused instead of being written as JSON null; callers that need null output must
    // use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
   * Capacity 43 is the exact length: 21 characters of prefix, 21 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("RoomUsersEventPayload").append(')')
  }
}
