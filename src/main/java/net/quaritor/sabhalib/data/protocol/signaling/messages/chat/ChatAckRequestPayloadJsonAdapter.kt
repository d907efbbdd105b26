/*
 * Reads and writes ChatAckRequestPayload as a JSON object through Moshi, handing each property to
 * an adapter fetched once at construction. fromJson collects values into nullable locals in
 * whatever order the keys arrive. It builds the payload only after the object ends, so a missing
 * key or an explicit null fails with a Moshi exception. toJson always writes all six keys in one
 * fixed order.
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
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatAckRequestPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckRequestPayload>() {

  /**
   * The key order here fixes the indexes that selectName returns, from 0 for name to 5 for
   * content, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("name", "type", "src", "dst", "priority", "content")
  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
  /**
   * Both src and dst use this adapter because they share a type; the src field name only labels it
   * for Moshi's lookup.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(),
      "src")
  private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java, emptySet(),
      "priority")
  private val contentAdapter: JsonAdapter<ChatAckRequestContent> = moshi.adapter(ChatAckRequestContent::class.java,
      emptySet(), "content")


  override fun fromJson(reader: JsonReader): ChatAckRequestPayload {
    reader.beginObject()
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: ChatAckRequestContent? = null
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected at once, naming the property and the reader path.
          name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }
        1 -> {
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }
        2 -> {
          src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
        }
        3 -> {
          dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
        }
        4 -> {
          priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority", "priority", reader)
        }
        5 -> {
          content = contentAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content", reader)

        }
        -1 -> {
          // selectName returns -1 without consuming an unknown key, so both the name and then its
          // value must be skipped; for example, an extra "ttl": 5 is ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught here rather than in the loop; for example, an object lacking dst
    // throws missingProperty for dst even if every other key parsed.
    return ChatAckRequestPayload(
        name = name ?: throw missingProperty("name", "name", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        src = src ?: throw missingProperty("src", "src", reader),
        dst = dst ?: throw missingProperty("dst", "dst", reader),
        priority = priority ?: throw missingProperty("priority", "priority", reader),
        content = content ?: throw missingProperty("content", "content", reader)
    )
  }


  override fun toJson(writer: JsonWriter, value: ChatAckRequestPayload?) {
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
   * The builder capacity of 43 equals the length of the result,
   * GeneratedJsonAdapter(ChatAckRequestPayload).
   */
  override fun toString(): String =
      StringBuilder(43).append("GeneratedJsonAdapter(").append("ChatAckRequestPayload").append(')').toString()
}
