/*
 * Reads and writes RoomCancelEventPayload as a JSON object with the keys name, type, src, dst,
 * priority and content, passing each value to a Moshi adapter for its type. fromJson accepts the
 * keys in any order and skips unknown ones. All six keys are required, so there is no default
 * handling or reflection. toJson emits the keys in a fixed order. A JSON null on any key, or an
 * absent key, raises an exception from Moshi's Util helpers.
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

class RoomCancelEventPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCancelEventPayload>() {
    /**
     * selectName returns the index of a key in this list, from 0 for name to 5 for content, and
     * the when branches in fromJson rely on those indexes.
     */
    private val options: JsonReader.Options= JsonReader.Options.of("name", "type", "src","dst", "priority", "content")
    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * src and dst share this adapter because both hold a MessageEndPoint; the "src" label only
     * appears in lookup errors.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
    private val contentAdapter: JsonAdapter<RoomCancelEventContent> = moshi.adapter(RoomCancelEventContent::class.java, emptySet(), "content")

    /**
     * Each local stays null until its key is read, and a repeated key overwrites the earlier
     * value.
     */
    override fun fromJson(reader: JsonReader): RoomCancelEventPayload {
        var name: MessageName? = null; var type: MessageType? = null; var src: MessageEndPoint? = null; var dst: MessageEndPoint? = null;
        var priority: MessagePriority? = null; var content: RoomCancelEventContent? = null

        reader.beginObject(); while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch throws right after reading if the value was a JSON null, so a key
                // that is present but null is reported differently from a missing key.
                0 -> { name = nameAdapter.fromJson(reader); if (name == null) throw Util.unexpectedNull("name", "name", reader) }
                1 -> { type = typeAdapter.fromJson(reader); if (type == null) throw Util.unexpectedNull("type", "type", reader) }
                2 -> { src = endPointAdapter.fromJson(reader); if (src == null) throw Util.unexpectedNull("src", "src", reader) }
                3 -> { dst = endPointAdapter.fromJson(reader); if (dst == null) throw Util.unexpectedNull("dst", "dst", reader) }
                4 -> { priority = priorityAdapter.fromJson(reader); if (priority == null) throw Util.unexpectedNull("priority", "priority", reader) }
                5 -> { content = contentAdapter.fromJson(reader); if (content == null) throw Util.unexpectedNull("content", "content", reader) }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // endObject runs before the missing-property checks, so a missing key is reported only
        // after the whole object has been consumed.
        reader.endObject()
        // The elvis checks run in parameter order, so when several keys are missing only the first
        // of name, type, src, dst, priority and content is named.
        return RoomCancelEventPayload(
            name ?: throw Util.missingProperty("name", "name", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            src ?: throw Util.missingProperty("src", "src", reader),
            dst ?: throw Util.missingProperty("dst", "dst", reader),
            priority ?: throw Util.missingProperty("priority", "priority", reader),
            content ?: throw Util.missingProperty("content", "content", reader),
        )
    }

    /**
     * A null value throws instead of being written as JSON null. src and dst both go through the
     * same endpoint adapter.
     */
    override fun toJson(writer: JsonWriter, value_: RoomCancelEventPayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name"); nameAdapter.toJson(writer, value_.name)
        writer.name("type"); typeAdapter.toJson(writer, value_.type)
        writer.name("src"); endPointAdapter.toJson(writer, value_.src)
        writer.name("dst"); endPointAdapter.toJson(writer, value_.dst)
        writer.name("priority"); priorityAdapter.toJson(writer, value_.priority)
        writer.name("content"); contentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
    override fun toString(): String { return "GeneratedJsonAdapter(" + "RoomCancelEventPayload" + ")" }
}
