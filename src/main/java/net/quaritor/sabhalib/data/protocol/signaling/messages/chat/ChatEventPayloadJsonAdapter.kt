/*
 * Converts ChatEventPayload values to and from JSON objects with Moshi. fromJson skips unknown
 * keys, reads each known key through the adapter for its type into a local, and then builds the
 * payload. toJson writes the six fields in a fixed order. Unlike the message adapter, it uses no
 * mask and no reflection, because every field here is required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util

internal class ChatEventPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatEventPayload>() {

  /**
   * Indexes 0 to 5 from selectName map to the when branches in fromJson, so this order and those
   * branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name", "type", "src", "dst", "priority", "content"
  )

  private val nameAdapter: JsonAdapter<MessageName> =
    moshi.adapter(MessageName::class.java, emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> =
    moshi.adapter(MessageType::class.java, emptySet(), "type")

  /**
   * Shared by src and dst, which are both MessageEndPoint fields.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
    moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
    moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<ChatEventContent> =
    moshi.adapter(ChatEventContent::class.java, emptySet(),  "content")

  override fun fromJson(reader: JsonReader): ChatEventPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: ChatEventContent? = null

    return with(reader) {
      beginObject()
      while (hasNext()) {
        // For a repeated key the last value wins; an explicit JSON null for a known key throws
        // unexpectedNull at once, while an absent key only fails below.
        when (selectName(options)) {
          -1 -> {
              // Unknown name, skip it.
              skipName()
              skipValue()
          }
          0 -> name = nameAdapter.fromJson(this) ?: throw Util.unexpectedNull("name", "name", this)
          1 -> type = typeAdapter.fromJson(this) ?: throw Util.unexpectedNull("type", "type", this)
          2 -> src = endPointAdapter.fromJson(this) ?: throw Util.unexpectedNull("src", "src", this)
          3 -> dst = endPointAdapter.fromJson(this) ?: throw Util.unexpectedNull("dst", "dst", this)
          4 -> priority = priorityAdapter.fromJson(this) ?: throw Util.unexpectedNull("priority", "priority", this)
          5 -> content = contentAdapter.fromJson(this) ?: throw Util.unexpectedNull("content", "content", this)
        }
      }
      endObject()
      // Each of the six fields must have appeared; the first missing one in this order throws
      // missingProperty, so a payload lacking both name and dst reports name.
      ChatEventPayload(
        name = name ?: throw Util.missingProperty("name", "name", this),
        type = type ?: throw Util.missingProperty("type", "type", this),
        src = src ?: throw Util.missingProperty("src", "src", this),
        dst = dst ?: throw Util.missingProperty("dst", "dst", this),
        priority = priority ?: throw Util.missingProperty("priority", "priority", this),
        content = content ?: throw Util.missingProperty("content", "content", this),
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ChatEventPayload?) {
    // A null value throws rather than writing JSON null; wrap the adapter with nullSafe() for
    // nullable use.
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
   * 38 is only the builder's starting capacity; the text is the same at any size.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ChatEventPayload")
    append(')')
  }
}
