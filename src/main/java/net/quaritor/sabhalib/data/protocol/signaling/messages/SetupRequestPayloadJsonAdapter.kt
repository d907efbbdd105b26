/*
 * Converts SetupRequestPayload to and from JSON with Moshi. fromJson reads the object key by key,
 * hands each matched value to the adapter for its type and builds the payload only after the
 * closing brace is consumed. toJson writes the six properties back in a fixed order. Unlike the
 * message adapter, it keeps no defaults mask: every property is required and must not be null.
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

class SetupRequestPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<SetupRequestPayload>() {
  /**
   * Each key's position is the branch number that selectName returns, and -1 means no key matched.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name",
    "type",
    "src",
    "dst",
    "priority",
    "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
  /**
   * One end-point adapter serves both src and dst; "src" only names the property in error
   * messages.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
  private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
  private val contentAdapter: JsonAdapter<SetupRequestContent> = moshi.adapter(SetupRequestContent::class.java, emptySet(), "content")

  override fun fromJson(reader: JsonReader): SetupRequestPayload {
    reader.beginObject()
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: SetupRequestContent? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unrecognised keys and their values are skipped, so added fields don't break parsing.
          reader.skipName()
          reader.skipValue()
        }
        // JSON null for any known key throws unexpectedNull at once; a repeated key overwrites the
        // earlier value.
        0 -> name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name",
          "name", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type",
          "type", reader)
        2 -> src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src",
          "src", reader)
        3 -> dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst",
          "dst", reader)
        4 -> priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority",
          "priority", reader)
        5 -> content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content",
          "content", reader)
      }
    }
    reader.endObject()
    // A key that never appeared is still null here and raises missingProperty naming it, so all
    // six must be sent.
    return SetupRequestPayload(
      name ?: throw MoshiUtil.missingProperty("name", "name", reader),
      type ?: throw MoshiUtil.missingProperty("type", "type", reader),
      src ?: throw MoshiUtil.missingProperty("src", "src", reader),
      dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
      priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
      content ?: throw MoshiUtil.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, payload: SetupRequestPayload?) {
    // Null is rejected rather than written as JSON null.
    if (payload == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in the same order as the options table, and src and dst share the end-point
    // adapter.
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, payload.name)
    writer.name("type")
    typeAdapter.toJson(writer, payload.type)
    writer.name("src")
    endPointAdapter.toJson(writer, payload.src)
    writer.name("dst")
    endPointAdapter.toJson(writer, payload.dst)
    writer.name("priority")
    priorityAdapter.toJson(writer, payload.priority)
    writer.name("content")
    contentAdapter.toJson(writer, payload.content)
    writer.endObject()
  }

  override fun toString(): String {
    val message = "SetupRequestPayload"
    // 41 is just the builder's starting capacity.
    return StringBuilder(41).append("GeneratedJsonAdapter(").append(message).append(')').toString()
  }
}
