/*
 * Converts RoomExitResponsePayload to and from a JSON object with seven keys, all required.
 * fromJson reads the keys in any order into nullable locals, skips unknown names and lets a
 * repeated key overwrite the earlier value. It then builds the payload, throwing missingProperty
 * for any absent key, while an explicit JSON null throws unexpectedNull at once. toJson writes the
 * seven keys in a fixed order and hands each value to the adapter for its type, obtained from the
 * Moshi instance.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

class RoomExitResponsePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RoomExitResponsePayload>() {
  /**
   * Indices 0 to 6 returned by selectName follow this order and choose the when branch below.
   */
  private val options = JsonReader.Options.of("name", "type", "src", "dst", "priority",
      "content", "status")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  /**
   * Used for both src and dst, since both are MessageEndPoint.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RoomExitResponseContent> =
      moshi.adapter(RoomExitResponseContent::class.java, emptySet(), "content")

  /**
   * Maps to a non-null Int, so a missing or null status is an error rather than zero.
   */
  private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  /**
   * Expects the reader to be positioned at the start of a JSON object, because beginObject fails
   * otherwise.
   */
  override fun fromJson(reader: JsonReader): RoomExitResponsePayload {
    reader.beginObject()
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomExitResponseContent? = null
    var status: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 // Unknown name, skip it.
        -> {
          // Skipping the name and its value together leaves the reader positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          name =
              nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }

        1 -> {
          type =
              typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }

        2 -> {
          src =
              endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
        }

        3 -> {
          dst =
              endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
        }

        4 -> {
          priority =
              priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority", "priority",
                  reader)
        }

        5 -> {
          content =
              contentAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content", reader)
        }

        6 -> {
          status =
              statusAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status", reader)
        }
      }
    }
    reader.endObject()
    // Constructed directly with no default-argument handling, since every property must appear;
    // JSON lacking dst throws missingProperty naming dst even when the other six keys are valid.
    return RoomExitResponsePayload(
        name = name ?: throw missingProperty("name", "name", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        src = src ?: throw missingProperty("src", "src", reader),
        dst = dst ?: throw missingProperty("dst", "dst", reader),
        priority = priority ?: throw missingProperty("priority", "priority", reader),
        content = content ?: throw missingProperty("content", "content", reader),
        status = status ?: throw missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RoomExitResponsePayload?) {
    // Null is rejected here; wrap this adapter with nullSafe() to write JSON null.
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
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.endObject()
  }

  /**
   * The initial capacity of 45 is only a buffer size hint.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("RoomExitResponsePayload").append(')') }
}
