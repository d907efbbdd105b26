/*
 * Converts RoomParticipantAddedEventPayload to and from a JSON object with the keys name, type,
 * src, dst, priority and content, handing each value to an adapter obtained from Moshi. Every
 * property is required, so no mask or reflective constructor is needed. fromJson collects the
 * values, checks that all six were seen and calls the constructor directly. toJson writes the same
 * six keys in the same order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

/**
 * [JsonAdapter] for [RoomParticipantAddedEventPayload].
 */
class RoomParticipantAddedEventPayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<RoomParticipantAddedEventPayload>() {
    /**
     * The positions here are the indices selectName returns, and the branches in fromJson match
     * them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
            "priority", "content")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
            emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "type")

    /**
     * Serves both src and dst, since both are MessageEndPoint values.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
            moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
            moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<RoomParticipantAddedEventContent> =
            moshi.adapter(RoomParticipantAddedEventContent::class.java, emptySet(), "content")

    /**
     * Each key's value is read with its adapter; an explicit null throws unexpectedNull at once,
     * while a key that never appears is reported only after the object closes.
     */
    override fun fromJson(reader: JsonReader): RoomParticipantAddedEventPayload {
        reader.beginObject()
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomParticipantAddedEventContent? = null
        // A repeated key overwrites the earlier value, so the last one read is used.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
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

                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so when several keys are missing the error names
        // the first, for example name before content.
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
        // The checks above smart-cast all six locals to non-null.
        return RoomParticipantAddedEventPayload(name, type, src, dst, priority, content)
    }

    /**
     * A null value throws instead of writing JSON null; callers that need nulls wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomParticipantAddedEventPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // src and dst go through the same endpoint adapter, so both are written in the same form.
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
     * 54 is only the builder's initial capacity; the text is
     * GeneratedJsonAdapter(RoomParticipantAddedEventPayload).
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("RoomParticipantAddedEventPayload").append(')')
    }
}
