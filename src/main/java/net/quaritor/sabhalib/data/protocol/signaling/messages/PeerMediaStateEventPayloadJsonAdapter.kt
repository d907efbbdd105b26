/*
 * Converts PeerMediaStateEventPayload to and from a JSON object through Moshi. fromJson matches
 * each key against a fixed name table and hands each value to a per-type adapter built once in the
 * constructor. It builds the payload only after the closing brace, once every property has been
 * seen. toJson writes the same six keys in declaration order. Both directions reject nulls instead
 * of producing partial objects.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

class PeerMediaStateEventPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PeerMediaStateEventPayload>() {
  /**
   * The order of names here fixes the selectName results 0 to 5 used in fromJson, so reordering
   * them means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
      "priority", "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")

  /**
   * One adapter instance serves both src and dst, since they share the MessageEndPoint type.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(),
      "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java, emptySet(),
      "priority")

  private val contentAdapter: JsonAdapter<PeerMediaStateEventContent> = moshi.adapter(PeerMediaStateEventContent::class.java, emptySet(), "content")

  override fun fromJson(reader: JsonReader): PeerMediaStateEventPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: PeerMediaStateEventContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once via Util.unexpectedNull, while a repeated key simply
        // overwrites the earlier value.
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        2 -> src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
        3 -> dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dst", "dst", reader)
        4 -> priority = priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
        5 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only after the whole object is read; for example, JSON without
    // "content" gets through the other arguments and then fails here via Util.missingProperty.
    return PeerMediaStateEventPayload(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        src = src ?: throw Util.missingProperty("src", "src", reader),
        dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
        priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value: PeerMediaStateEventPayload?
  ) {
    // Null input is refused; wrapping this adapter with nullSafe() lets a null be written as JSON
    // null instead.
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
   * Capacity 48 is the exact result length: 21 characters for the prefix, 26 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("PeerMediaStateEventPayload").append(')')
  }
}
