/*
 * Converts room-leave event payloads between JSON objects and RoomLeaveEventPayload instances
 * through Moshi. fromJson walks the object key by key and hands each known key's value to a
 * delegate adapter fetched from the Moshi instance at construction. It then checks that all six
 * fields were seen before it builds the payload. toJson writes the same six keys through the same
 * delegates. The options table ties both directions together, because each case number in fromJson
 * must match its key's position in that table.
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

/**
 * JSON adapter for [RoomLeaveEventPayload].
 *
 * Generated adapter for serializing and deserializing [RoomLeaveEventPayload] to/from JSON.
 */
internal class RoomLeaveEventPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomLeaveEventPayload>() {

    /**
     * selectName returns the position of the matched key in this list, so "name" is 0 and
     * "content" is 5. Reordering or inserting keys here shifts every case in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "type", "src", "dst", "priority", "content"
    )

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(
        MessageName::class.java, emptySet(), "name"
    )
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(
        MessageType::class.java, emptySet(), "type"
    )
    /**
     * One delegate serves both src and dst because both hold a MessageEndPoint. The "src" argument
     * does not limit it to that key.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(
        MessageEndPoint::class.java, emptySet(), "src"
    )
    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(
        MessagePriority::class.java, emptySet(), "priority"
    )
    private val contentAdapter: JsonAdapter<RoomLeaveEventContent> = moshi.adapter(
        RoomLeaveEventContent::class.java, emptySet(), "content"
    )

    override fun fromJson(reader: JsonReader): RoomLeaveEventPayload {
        // All six fields start as null so that the checks after endObject can tell a key that
        // never appeared from one that was read.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomLeaveEventContent? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 and is skipped together with its whole value, so extra
            // fields are ignored. A key that appears twice is read again, and the later value
            // replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        // An explicit JSON null for a present key fails here at once, before the
                        // rest of the object is read, rather than being treated as absent.
                        throw MoshiUtil.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    src = endPointAdapter.fromJson(reader)
                    if (src == null) {
                        throw MoshiUtil.unexpectedNull("src", "src", reader)
                    }
                }
                3 -> {
                    dst = endPointAdapter.fromJson(reader)
                    if (dst == null) {
                        throw MoshiUtil.unexpectedNull("dst", "dst", reader)
                    }
                }
                4 -> {
                    priority = priorityAdapter.fromJson(reader)
                    if (priority == null) {
                        throw MoshiUtil.unexpectedNull("priority", "priority", reader)
                    }
                }
                5 -> {
                    content = contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw MoshiUtil.unexpectedNull("content", "content", reader)
                    }
                }
            }
        }
        // Absence can only be decided once the whole object has been consumed, so the required-key
        // checks come after this call.
        reader.endObject()

        // A null here means the key never appeared, since a present null has already thrown. For
        // example, an object holding only name fails at the type check and reports only that first
        // missing key.
        if (name == null) {
            throw MoshiUtil.missingProperty("name", "name", reader)
        }
        if (type == null) {
            throw MoshiUtil.missingProperty("type", "type", reader)
        }
        if (src == null) {
            throw MoshiUtil.missingProperty("src", "src", reader)
        }
        if (dst == null) {
            throw MoshiUtil.missingProperty("dst", "dst", reader)
        }
        if (priority == null) {
            throw MoshiUtil.missingProperty("priority", "priority", reader)
        }
        if (content == null) {
            throw MoshiUtil.missingProperty("content", "content", reader)
        }

        return RoomLeaveEventPayload(
            name = name,
            type = type,
            src = src,
            dst = dst,
            priority = priority,
            content = content
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomLeaveEventPayload?) {
        // Passing null throws instead of writing a JSON null. Callers that need to write nulls
        // must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, in this fixed order, whatever order they were read in.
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

    override fun toString(): String = "GeneratedJsonAdapter(RoomLeaveEventPayload)"
}
