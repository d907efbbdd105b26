/*
 * Converts RoomUpdatedEventPayload to and from a JSON object with the keys name, type, src, dst,
 * priority and content, each handled by a Moshi adapter created once per instance. Every field is
 * required, so fromJson needs no defaults mask or reflective constructor. It reads into nullable
 * locals and then calls the data class constructor directly. toJson writes the six keys in that
 * fixed order.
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

class RoomUpdatedEventPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomUpdatedEventPayload>() {
    /**
     * Indices 0 to 5 here match the branches in fromJson's when, so this order must stay aligned
     * with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "content"
    )

    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")

    /**
     * Serves both src and dst, because both are MessageEndPoint values.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<RoomUpdatedEventContent> =
        moshi.adapter(RoomUpdatedEventContent::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): RoomUpdatedEventPayload {

        // Null here means the key never appeared, which becomes missingProperty after the loop. A
        // key that is present with JSON null fails inside the loop through unexpectedNull.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null

        var content: RoomUpdatedEventContent? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // With duplicate keys, the later value replaces the earlier one.
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader
                )
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type",
                    "type",
                    reader
                )
                2 -> src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "src",
                    "src",
                    reader
                )
                // Reuses the same endpoint adapter that src uses.
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "dst",
                    "dst",
                    reader
                )
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "priority", "priority", reader
                )
                5 -> content =
                    contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "content",
                        "content",
                        reader
                    )
                -1 -> {
                    // On -1, selectName leaves the unknown name unread, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with every key except content reaches this point with content
        // still null. It then throws missingProperty for content, even though the other five
        // fields parsed.
        return RoomUpdatedEventPayload(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            src = src ?: throw Util.missingProperty("src", "src", reader),
            dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    /**
     * A null payload throws; callers writing an optional payload wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomUpdatedEventPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
     * 45 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomUpdatedEventPayload").append(')')
    }
}
