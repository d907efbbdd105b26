/*
 * Converts RoomJoinResponsePayload to and from a JSON object with seven keys, using one Moshi
 * adapter per field type taken from the constructor's Moshi instance. fromJson collects values
 * into nullable locals and skips unknown keys. Because no field has a default, it checks that
 * every key was present before calling the constructor. toJson writes the seven keys in a fixed
 * order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util

class RoomJoinResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomJoinResponsePayload>() {
    /**
     * The index order, name at 0 through status at 6, must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
            "priority", "content", "status")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
            emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "type")

    /**
     * Used for both src and dst, which share the MessageEndPoint type.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
            moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
            moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<RoomJoinResponseContent> =
            moshi.adapter(RoomJoinResponseContent::class.java, emptySet(), "content")

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * Example: in {"status":200,"extra":true,...} the key "extra" goes to the -1 branch and is
     * skipped. {"status":null} throws unexpectedNull, while leaving out status throws
     * missingProperty after endObject. A key seen twice keeps its later value.
     */
    override fun fromJson(reader: JsonReader): RoomJoinResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomJoinResponseContent? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 when the key is not one of them.
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src",
                        reader)
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dst", "dst",
                        reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority",
                        "priority", reader)
                5 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
                6 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required values are checked only after this point, once the object is fully consumed.
        reader.endObject()
        // The checks run in parameter order, so when several keys are missing the error names the
        // first one, name before type.
        return RoomJoinResponsePayload(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                src = src ?: throw Util.missingProperty("src", "src", reader),
                dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
                priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    /**
     * Writes keys in the same order as options, and nested values go through their own adapters.
     */
    override fun toJson(writer: JsonWriter, value_: RoomJoinResponsePayload?) {
        // This adapter rejects a null value; writing null needs the nullSafe wrapper.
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
        writer.name("status")
        // Status is written as a JSON number through the Int adapter.
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomJoinResponsePayload").append(')')
    }
}
