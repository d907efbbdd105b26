/*
 * Converts a TeardownRequestPayload to and from a JSON object with the six keys name, type, src,
 * dst, priority and content. Each value is handed to an adapter for its type, obtained from the
 * Moshi instance when the adapter is built. fromJson reads keys in any order into nullable locals
 * and builds the payload only after the object is closed. toJson writes all six keys in one fixed
 * order, and src and dst share a single endpoint adapter.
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

public class TeardownRequestPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeardownRequestPayload>() {
  /**
   * The key order here fixes the indices that selectName returns, 0 for name through 5 for
   * content, and these match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
      "priority", "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  /**
   * This adapter is requested once under the src name but is also used for dst, because both keys
   * hold a MessageEndPoint.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<TeardownRequestContent> =
      moshi.adapter(TeardownRequestContent::class.java, emptySet(), "content")

  /**
   * A capacity of 44 is the exact length of the result: 21 characters of prefix, 22 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("TeardownRequestPayload").append(')')
  }

  public override fun fromJson(reader: JsonReader): TeardownRequestPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: TeardownRequestContent? = null
    reader.beginObject()
    // If a key appears twice, the last value read wins. An explicit JSON null for any known key
    // fails at once through unexpectedNull.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // name
          name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }

        1 -> {
          // type
          type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        }

        2 -> {
          // src
          src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
        }

        3 -> {
          // dst
          dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
        }

        4 -> {
          // priority
          priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority",
              "priority", reader)
        }

        5 -> {
          // content
          content = contentAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content",
              reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader on the next key, so the unknown field is
          // simply dropped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that are absent from the object are only detected here, after endObject. The first
    // missing one in this list raises missingProperty.
    return TeardownRequestPayload(
        name = name ?: throw missingProperty("name", "name", reader),
        type = type ?: throw missingProperty("type", "type", reader),
        src = src ?: throw missingProperty("src", "src", reader),
        dst = dst ?: throw missingProperty("dst", "dst", reader),
        priority = priority ?: throw missingProperty("priority", "priority", reader),
        content = content ?: throw missingProperty("content", "content", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, payload: TeardownRequestPayload?) {
    // Null is rejected rather than written as JSON null; a caller that needs null output must wrap
    // the adapter with nullSafe.
    payload ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
}
