/*
 * Converts RoomInviteResponsePayload to and from JSON through Moshi, delegating each of the seven
 * properties to an adapter fetched once at construction. fromJson reads keys in any order into
 * nullable locals and skips unknown keys. It fails on an explicit null as soon as it reads one,
 * and on any absent key after the object closes. With no defaulted property, it always calls the
 * primary constructor, and toJson writes all seven keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * API to parse and generate json code for [RoomInviteResponsePayload]
 */
internal class RoomInviteResponsePayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomInviteResponsePayload>() {

  /**
   * selectName indices follow this order, so branch 0 is name and branch 6 is status; a new key
   * needs an entry here and a matching branch.
   */
  private val options: Options =
    Options.of("name", "type", "src", "dst", "priority", "content", "status")

  private val nameAdapter: JsonAdapter<MessageName> =
    moshi.adapter(MessageName::class.java, emptySet(), "name")


  private val typeAdapter: JsonAdapter<MessageType> =
    moshi.adapter(MessageType::class.java, emptySet(), "type")

  /**
   * One delegate reads and writes both src and dst; "src" only names the property in the lookup.
   */
  private val messageEndPointAdapter: JsonAdapter<MessageEndPoint> =
    moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

  private val priorityAdapter: JsonAdapter<MessagePriority> =
    moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

  private val contentAdapter: JsonAdapter<RoomInviteResponseContent> =
    moshi.adapter(RoomInviteResponseContent::class.java, emptySet(), "content")

  private val statusAdapter: JsonAdapter<Int> =
    moshi.adapter(Int::class.java, emptySet(), "status")

  override fun fromJson(reader: JsonReader): RoomInviteResponsePayload {
    var name: MessageName? = null
    var type: MessageType? = null
    var src: MessageEndPoint? = null
    var dst: MessageEndPoint? = null
    var priority: MessagePriority? = null
    var content: RoomInviteResponseContent? = null
    var status: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // -1 marks a key outside options, and skipName and skipValue consume it so the loop lands on
      // the next key; a repeated key overwrites, so the last one wins.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          name = nameAdapter.fromJson(reader)
          if (name == null) {
            // An explicit null fails here, naming the property and the JSON key; an absent key
            // would instead fail after endObject.
            throw MoshiUtil.unexpectedNull(
              "name", "name",
              reader
            )
          }
        }

        1 -> {
          type = typeAdapter.fromJson(reader)
          if (type == null) {
            throw MoshiUtil.unexpectedNull(
              "type", "type",
              reader
            )
          }
        }

        2 -> {
          src = messageEndPointAdapter.fromJson(reader)
          if (src == null) {
            throw MoshiUtil.unexpectedNull(
              "src", "src",
              reader
            )
          }
        }

        3 -> {
          dst = messageEndPointAdapter.fromJson(reader)
          if (dst == null) {
            throw MoshiUtil.unexpectedNull(
              "dst", "dst",
              reader
            )
          }
        }

        4 -> {
          priority = priorityAdapter.fromJson(reader)
          if (priority == null) {
            throw MoshiUtil.unexpectedNull(
              "priority", "priority",
              reader
            )
          }
        }

        5 -> {
          content = contentAdapter.fromJson(reader)
          if (content == null) {
            throw MoshiUtil.unexpectedNull(
              "content", "content",
              reader
            )
          }
        }

        6 -> {
          status = statusAdapter.fromJson(reader)
          if (status == null) {
            throw MoshiUtil.unexpectedNull(
              "status", "status",
              reader
            )
          }
        }
      }
    }
    reader.endObject()
    // The elvis checks run in parameter order, so the first absent key is reported: an object
    // lacking both dst and status fails on dst.
    return RoomInviteResponsePayload(
      name = name ?: throw MoshiUtil.missingProperty(
        "name", "name",
        reader
      ),
      type = type ?: throw MoshiUtil.missingProperty(
        "type", "type",
        reader
      ),
      src = src ?: throw MoshiUtil.missingProperty(
        "src", "src",
        reader
      ),
      dst = dst ?: throw MoshiUtil.missingProperty(
        "dst", "dst",
        reader
      ),
      priority = priority ?: throw MoshiUtil.missingProperty(
        "priority", "priority",
        reader
      ),
      content = content ?: throw MoshiUtil.missingProperty(
        "content", "content",
        reader
      ),
      status = status ?: throw MoshiUtil.missingProperty(
        "status", "status",
        reader
      )
    )
  }

  /**
   * Writing uses a fixed key order whatever the input order was, so a parse-then-write round trip
   * can reorder keys and drops unknown keys skipped while reading.
   */
  override fun toJson(writer: JsonWriter,payload: RoomInviteResponsePayload?) {
    if (payload == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer,payload.name)
    writer.name("type")
    typeAdapter.toJson(writer,payload.type)
    writer.name("src")
    messageEndPointAdapter.toJson(writer,payload.src)
    writer.name("dst")
    messageEndPointAdapter.toJson(writer,payload.dst)
    writer.name("priority")
    priorityAdapter.toJson(writer,payload.priority)
    writer.name("content")
    contentAdapter.toJson(writer,payload.content)
    writer.name("status")
    statusAdapter.toJson(writer,payload.status)
    writer.endObject()
  }

  /**
   * 47 is only the initial capacity of the builder.
   */
  override fun toString(): String {
    return buildString(47) {
      append("GeneratedJsonAdapter(").append("RoomInviteResponsePayload").append(')')
    }
  }
}
