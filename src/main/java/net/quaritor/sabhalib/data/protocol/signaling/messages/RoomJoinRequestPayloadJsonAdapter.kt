/*
 * Converts RoomJoinRequestPayload to and from a JSON object with six required keys. fromJson
 * accepts the keys in any order and matches each one against the options table. It passes the
 * value to the delegate adapter for that type and throws at once on an explicit null. Any key
 * still unset after the object closes causes a missing-property error. toJson writes the six keys
 * through the same delegates, which are fetched once from the given Moshi instance at
 * construction.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Objects

import kotlin.collections.emptySet

import solsaRen.signaling.MessageEndPoint

import com.squareup.moshi.internal.Util as MoshiUtil

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * JSON adapter for RoomJoinRequestPayload.
 */
class RoomJoinRequestPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RoomJoinRequestPayload>() {
    /**
     * selectName returns a key's index in this list, so the when branches in fromJson depend on
     * this exact order; reordering or inserting a name means renumbering them.
     */
    private val options = JsonReader.Options.of("name", "type", "src", "dst", "priority", "content")

    private val nullableMessageNameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
    private val nullableMessageTypeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * One endpoint adapter serves both src and dst; the "src" label only affects how Moshi reports
     * a failed lookup.
     */
    private val nullableMessageEndPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val nullableMessagePriorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
    private val nullableRoomJoinRequestContentAdapter: JsonAdapter<RoomJoinRequestContent> =
        moshi.adapter(RoomJoinRequestContent::class.java, emptySet(), "content")

    /**
     * Capacity 44 is the exact result length: 21 characters for the prefix, 22 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(")
        append("RoomJoinRequestPayload")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RoomJoinRequestPayload {
        // Each slot stays null until its key is read, which is how the checks after endObject tell
        // an absent key from a present one.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomJoinRequestContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the input overwrites its earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableMessageNameAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, separately from an absent key, so
                    // the error names the actual problem.
                    if (name == null) {
                        throw MoshiUtil.unexpectedNull("name", "name", reader)
                    }
                }

                1 -> {
                    type = nullableMessageTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw MoshiUtil.unexpectedNull("type", "type", reader)
                    }
                }

                2 -> {
                    src = nullableMessageEndPointAdapter.fromJson(reader)
                    if (src == null) {
                        throw MoshiUtil.unexpectedNull("src", "src", reader)
                    }
                }

                3 -> {
                    dst = nullableMessageEndPointAdapter.fromJson(reader)
                    if (dst == null) {
                        throw MoshiUtil.unexpectedNull("dst", "dst", reader)
                    }
                }

                4 -> {
                    priority = nullableMessagePriorityAdapter.fromJson(reader)
                    if (priority == null) {
                        throw MoshiUtil.unexpectedNull("priority", "priority", reader)
                    }
                }

                5 -> {
                    content = nullableRoomJoinRequestContentAdapter.fromJson(reader)
                    if (content == null) {
                        throw MoshiUtil.unexpectedNull("content", "content", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // This runs after skipName because selectName leaves an unmatched key
                    // unconsumed; it drops the value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The keys are checked in declaration order, so when several are absent the error names
        // "name" first.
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

        // Every local is smart-cast to non-null here by the checks above.
        return RoomJoinRequestPayload(
            name = name,
            type = type,
            src = src,
            dst = dst,
            priority = priority,
            content = content
        )
    }

    override fun toJson(writer: JsonWriter, payload: RoomJoinRequestPayload?) {
        // A null payload throws NullPointerException with this message; wrapping the adapter with
        // nullSafe() writes a JSON null instead.
        Objects.requireNonNull(payload, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written in this fixed order regardless of the order they were read in.
        writer.name("name")
        nullableMessageNameAdapter.toJson(writer, payload!!.name)
        writer.name("type")
        nullableMessageTypeAdapter.toJson(writer, payload.type)
        writer.name("src")
        nullableMessageEndPointAdapter.toJson(writer, payload.src)
        writer.name("dst")
        nullableMessageEndPointAdapter.toJson(writer, payload.dst)
        writer.name("priority")
        nullableMessagePriorityAdapter.toJson(writer, payload.priority)
        writer.name("content")
        nullableRoomJoinRequestContentAdapter.toJson(writer, payload.content)
        writer.endObject()
    }
}
