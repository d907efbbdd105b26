/*
 * Converts RegisteredUsersPayload to and from a JSON object with eight keys using Moshi. The
 * constructor looks up one delegate adapter per value type. fromJson reads keys in any order into
 * nullable locals and builds the payload only after the object closes. toJson writes all eight
 * keys in a fixed order. When reading, every key is required and must not hold JSON null.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum

import org.quadenex.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

class RegisteredUsersPayloadJsonAdapter(moshi: Moshi): JsonAdapter<RegisteredUsersPayload>() {
  /**
   * The order of these keys fixes the index that selectName returns, so the when branches in
   * fromJson depend on it: "name" is 0 and "status" is 7. Reordering this list without changing
   * the branches would send values into the wrong locals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority",
      "content", "session", "status")

  private val nameAdapter: JsonAdapter<MessageName?> = moshi.adapter(MessageName::class.java,
      emptySet(), "name")

  /**
   * The MessageTypeEnum instance is passed as a qualifier, so Moshi resolves the adapter
   * registered for that qualifier rather than a plain MessageType adapter.
   */
  private val typeAdapter: JsonAdapter<MessageType?> = moshi.adapter(MessageType::class.java,
      setOf(MessageTypeEnum()), "type")

  /**
   * One adapter serves both src and dst because both are MessageEndPoint. The "src" string only
   * labels this lookup.
   */
  private val endPointAdapter: JsonAdapter<MessageEndPoint?> = moshi.adapter(MessageEndPoint::class.java,
      emptySet(), "src")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RegisteredUsersContent?> =
      moshi.adapter(RegisteredUsersContent::class.java, emptySet(), "content")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(), "session")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(), "status")

  override fun toString(): String {
    return "GeneratedJsonAdapter(${"RegisteredUsersPayload"})"
  }

  /**
   * Each local starts as null and is set when its key appears, and a repeated key overwrites the
   * earlier value. A key holding JSON null throws at once through unexpectedNull. A key that never
   * appears throws through missingProperty after endObject, so a payload is built only when all
   * eight keys were read.
   */
  override fun fromJson(reader: JsonReader): RegisteredUsersPayload {
    reader.beginObject()
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: String? = null
    var content: RegisteredUsersContent? = null
    var session: Long? = null
    var status: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        2 -> src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src",
      "src", reader)
        3 -> dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dst",
      "dst", reader)
        4 -> priority = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
        5 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
        6 -> session = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session", "session", reader)
        7 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the key and then its whole value, including any nested object or array,
          // leaves the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RegisteredUsersPayload(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        src = src ?: throw Util.missingProperty("src", "src", reader),
        dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
        priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        session = session ?: throw Util.missingProperty("session", "session", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * A null value is rejected instead of being written as JSON null. Keys are written in the same
   * order as the options list, and both endpoints go through the shared endPointAdapter.
   */
  override fun toJson(writer: JsonWriter, value: RegisteredUsersPayload?) {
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
    stringAdapter.toJson(writer, value.priority)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.name("session")
    longAdapter.toJson(writer, value.session)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
