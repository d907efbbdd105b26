/*
 * Converts RoomCreateRequestPayload to and from a JSON object with six required keys. fromJson
 * walks the object once and matches each key by its position in options. It hands the key's value
 * to the adapter for that type and builds the payload only after every key has been seen. toJson
 * writes the six keys in one fixed order. The per-property adapters are fetched from the Moshi
 * instance once, at construction, and reused for every call.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class RoomCreateRequestPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCreateRequestPayload>() {
  /**
   * selectName returns a key's index in this list, so the order here must match the branches in
   * fromJson; moving "dst" ahead of "src" would swap their values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name",
    "type",
    "src",
    "dst",
    "priority",
    "content"
  )

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(
    MessageName::class.java,
    emptySet(), "name"
  )

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
    MessageType::class.java,
    emptySet(), "type"
  )

  /**
   * Both src and dst are MessageEndPoint, so this one adapter serves the two keys.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(
    MessageEndPoint::class.java,
    emptySet(), "src"
  )

  private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(
    MessagePriority::class.java,
    emptySet(), "priority"
  )

  private val contentAdapter: JsonAdapter<RoomCreateRequestContent> = moshi.adapter(
    RoomCreateRequestContent::class.java,
    emptySet(), "content"
  )

  override fun fromJson(reader: JsonReader): RoomCreateRequestPayload {
    // Each slot stays null until its key is read; a repeated key overwrites the earlier value.
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomCreateRequestContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected at once, unlike an absent key, which is caught only
          // after the loop.
          name = nameAdapter.fromJson(reader) ?: throw unexpectedNull(
            "name", "name", reader
          )
        }
        1 -> {
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
            "type", "type", reader
          )
        }
        2 -> {
          src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull(
            "src", "src", reader
          )
        }
        3 -> {
          dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull(
            "dst", "dst", reader
          )
        }
        4 -> {
          priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull(
            "priority",
            "priority", reader
          )
        }
        5 -> {
          content = contentAdapter.fromJson(reader) ?: throw unexpectedNull(
            "content", "content",
            reader
          )
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the six keys absent from the object ends here with missingProperty, checked in this
    // order, so with both name and type missing the error names name.
    return RoomCreateRequestPayload(
      name = name ?: throw missingProperty("name", "name", reader),
      type = type ?: throw missingProperty("type", "type", reader),
      src = src ?: throw missingProperty("src", "src", reader),
      dst = dst ?: throw missingProperty("dst", "dst", reader),
      priority = priority ?: throw missingProperty("priority", "priority", reader),
      content = content ?: throw missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomCreateRequestPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in declaration order, whatever order they were read in.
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
   * The capacity 46 is the exact length of the result: 21 characters for the prefix, 24 for the
   * type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("RoomCreateRequestPayload").append(')')
  }
}
