/*
 * Converts RoomUsersResponsePayload to and from JSON with Moshi. fromJson walks the object's keys
 * in any order and hands each known key to a child adapter that is fetched once in the
 * constructor. Unknown keys are ignored. Only after the object closes does it check that all seven
 * fields arrived, and then it builds the data class. toJson writes the seven keys in a fixed order
 * through the same child adapters. Beyond those adapters and the options table, the instance holds
 * no state between calls, so one instance can serve repeated reads and writes.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

internal class RoomUsersResponsePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUsersResponsePayload>() {
    /**
     * selectName returns the position of a key in this list, so the order must match the numbered
     * branches in fromJson. Adding a key means adding a branch with the same index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src", "dst", "priority", "content",
        "status"
    )

    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")

    /**
     * One adapter serves both src and dst because both are MessageEndPoint. It is looked up only
     * under the name src.
     */
    private val endpointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<RoomUsersResponseContent> =
        moshi.adapter(RoomUsersResponseContent::class.java, emptySet(), "content")

    private val statusAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "status")

    /**
     * Each field starts null, so after the loop a null means the key never appeared. A key that
     * appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): RoomUsersResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomUsersResponseContent? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key that is not in options and leaves that name unread.
            // The branch must therefore skip both the name and its value before the loop reads the
            // next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        // A key present with a JSON null fails here with unexpectedNull. This
                        // error is separate from the missingProperty error raised later for a key
                        // that is absent.
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }

                2 -> {
                    src = endpointAdapter.fromJson(reader)
                    if (src == null) {
                        throw Util.unexpectedNull("src", "src", reader)
                    }
                }

                3 -> {
                    dst = endpointAdapter.fromJson(reader)
                    if (dst == null) {
                        throw Util.unexpectedNull("dst", "dst", reader)
                    }
                }

                4 -> {
                    priority = priorityAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                }

                5 -> {
                    content = contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                }

                6 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a missing field is reported only once the whole
        // object has been read. They run in declaration order, so an object with only name and
        // type fails at the src check.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (src == null) {
            throw Util.missingProperty("src", "src", reader)
        }
        if (dst == null) {
            throw Util.missingProperty("dst", "dst", reader)
        }
        if (priority == null) {
            throw Util.missingProperty("priority", "priority", reader)
        }
        if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        }
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        return RoomUsersResponsePayload(
            name = name,
            type = type,
            src = src,
            dst = dst,
            priority = priority,
            content = content,
            status = status
        )
    }

    override fun toJson(writer: JsonWriter,
                        `value`: RoomUsersResponsePayload?) {
        // A null payload throws here instead of being written as JSON null. Callers that need null
        // output wrap the adapter with nullSafe().
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, `value`.name)
        writer.name("type")
        typeAdapter.toJson(writer, `value`.type)
        writer.name("src")
        endpointAdapter.toJson(writer, `value`.src)
        writer.name("dst")
        endpointAdapter.toJson(writer, `value`.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, `value`.priority)
        writer.name("content")
        contentAdapter.toJson(writer, `value`.content)
        writer.name("status")
        statusAdapter.toJson(writer, `value`.status)
        writer.endObject()
    }

    /**
     * The capacity 46 is the exact length of the result: 21 characters for GeneratedJsonAdapter(,
     * 24 for RoomUsersResponsePayload and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        StringBuilder(46).append("GeneratedJsonAdapter(").append("RoomUsersResponsePayload")
            .append(')').toString()
}
