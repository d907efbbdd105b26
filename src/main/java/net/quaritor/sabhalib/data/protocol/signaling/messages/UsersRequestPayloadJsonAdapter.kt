/*
 * Converts a users-request payload to and from a JSON object with six required keys. Each key is
 * handled by its own Moshi adapter, built once in the constructor, and src and dst share one
 * endpoint adapter. fromJson reads keys in any order into nullable locals and builds the payload
 * only after the object closes. toJson always writes the keys in one fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

internal class UsersRequestPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UsersRequestPayload>() {
  /**
   * The position of each string here is its branch number in fromJson's when, so reordering these
   * strings means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type",
      "src", "dst", "priority", "content")

  private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
      emptySet(), "type")

  private val endPointAdapter: JsonAdapter<MessageEndPoint> =
      moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
      moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<UsersRequestContent> =
      moshi.adapter(UsersRequestContent::class.java, emptySet(), "content")

  override fun fromJson(reader: JsonReader): UsersRequestPayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: UsersRequestContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the position of the matching key, or -1 without consuming the name; a
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        // A key given as JSON null fails here at once, while an absent key is caught only after
        // the loop.
        0 -> name = nameAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("name", "name", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("type", "type", reader)
        2 -> src = endPointAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("src", "src", reader)
        3 -> dst = endPointAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("dst", "dst", reader)
        4 -> priority = priorityAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("priority", "priority", reader)
        5 -> content = contentAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("content", "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field still null here means its key never appeared, so construction throws a
    // missing-property error naming that key.
    return UsersRequestPayload(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        src = src ?: throw Util.missingProperty("src", "src", reader),
        dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
        priority = priority ?: throw Util.missingProperty("priority", "priority",
            reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, payload: UsersRequestPayload?) {
    if (payload == null) {
      // Null is rejected rather than written as JSON null; callers wanting null output must wrap
      // this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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

  /**
   * The capacity 41 is the exact result length: 21 prefix characters, 19 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("UsersRequestPayload").append(')')
  }
}
