/*
 * Converts RoomMessagesResponsePayload objects to and from JSON objects with seven keys: name,
 * type, src, dst, priority, content and status. The constructor asks Moshi once for an adapter for
 * each value type, and every call reuses those adapters. fromJson gathers values into nullable
 * locals, so the keys can come in any order. It builds the payload only after the closing brace,
 * so a missing key is caught at the end, while an explicit JSON null fails as soon as it is read.
 * toJson writes all seven keys in one fixed order, whatever order the input had.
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

public class RoomMessagesResponsePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomMessagesResponsePayload>() {
  /**
   * The position of each name here is the index selectName returns, so branches 0 to 6 in fromJson
   * must follow this order; a new key means appending it here and adding a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
      "priority", "content", "status")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  /**
   * One adapter serves both src and dst, since both hold MessageEndPoint values.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RoomMessagesResponseContent> =
      moshi.adapter(RoomMessagesResponseContent::class.java, emptySet(), "content")

  /**
   * Requested with the primitive int type, so status is read as a plain JSON integer.
   */
  private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "status")

  public override fun fromJson(reader: JsonReader): RoomMessagesResponsePayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomMessagesResponseContent? = null
    var status: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"status":1,"status":2} ends with status
      // 2.
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name",
            reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type",
            reader)
        2 -> src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src",
            reader)
        3 -> dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst",
            reader)
        4 -> priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
            "priority", "priority", reader)
        5 -> content = contentAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("content",
            "content", reader)
        6 -> status = statusAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("status",
            "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key never seen is still null here and raises a missing-property error, so a payload
    // lacking only "status" fails even though the other six are present.
    return RoomMessagesResponsePayload(
        name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
        type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
        src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
        dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
        priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
        content = content ?: throw MoshiUtil.missingProperty("content", "content", reader),
        status = status ?: throw MoshiUtil.missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: RoomMessagesResponsePayload?) {
    // A null value is rejected instead of being written as JSON null.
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
   * Capacity 49 is the exact label length: 21 characters of prefix, 27 for the class name and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RoomMessagesResponsePayload").append(')')
    }
}
