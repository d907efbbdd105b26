/*
 * Converts RoomMessagesRequestPayload to and from a JSON object through Moshi delegate adapters.
 * Decoding matches each key by index against the name table, reads its value with the matching
 * adapter, skips unknown keys, and builds the payload only after the object closes. All six fields
 * are required, so there is no default mask or reflective constructor. Encoding writes the six
 * fields in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * Generated [JsonAdapter] for [RoomMessagesRequestPayload].
 *
 * See KDoc in [RoomMessagesRequestPayload] for properties description.
 */
class RoomMessagesRequestPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomMessagesRequestPayload>() {
  /**
   * selectName returns positions in this list, and the when branches in fromJson depend on them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
      "priority", "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  /**
   * One adapter serves both src and dst because they share the MessageEndPoint type.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RoomMessagesRequestContent> =
      moshi.adapter(RoomMessagesRequestContent::class.java, emptySet(), "content")

  /**
   * A repeated key overwrites the earlier value, so the last occurrence wins.
   */
  override fun fromJson(reader: JsonReader): RoomMessagesRequestPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomMessagesRequestContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }
        1 -> {
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        2 -> {
          src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
        }
        3 -> {
          // A JSON null here throws unexpectedNull, which is a different error from the
          // missingProperty raised later when the key is absent entirely.
          dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
        }
        4 -> {
          priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority",
              "priority", reader)
        }
        5 -> {
          content = contentAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its whole value, nested objects included, leaves the reader
          // positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each absent field throws missingProperty; the checks run in parameter order, so if both name
    // and src are missing, the error names name.
    return RoomMessagesRequestPayload(
        name = name ?: throw missingProperty("name", "name", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        src = src ?: throw missingProperty("src", "src", reader),
        dst = dst ?: throw missingProperty("dst", "dst", reader),
        priority = priority ?: throw missingProperty("priority", "priority", reader),
        content = content ?: throw missingProperty("content", "content", reader)
    )
  }

  /**
   * A null value throws here instead of being written as JSON null; callers that need nulls wrap
   * the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: RoomMessagesRequestPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("src")
    endPointAdapter.toJson(writer, value.src)
    writer.name("dst")
    endPointAdapter.toJson(writer, value.dst)
    writer.name("priority")
    priorityAdapter.toJson(writer, value.priority)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  /**
   * Fixed label for diagnostics; the 48 is only the builder's starting capacity.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RoomMessagesRequestPayload").append(')')
  }
}
