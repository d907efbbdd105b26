/*
 * Reads and writes RoomCreateResponsePayload, the nested "payload" object of a room create
 * response. Each of its seven properties is handled by a Moshi adapter obtained once at
 * construction. All seven keys are required: fromJson accepts them in any order, rejects an
 * explicit null as soon as it is read, and reports the first missing key after the object closes.
 * toJson writes them back in the same order as the options list.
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

/**
 * Moshi [com.squareup.moshi.JsonAdapter] for [RoomCreateResponsePayload].
 */
class RoomCreateResponsePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomCreateResponsePayload>() {

    /**
     * The positions in this list are the indexes that selectName returns, and branches 0 to 6
     * below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "type", "src", "dst", "priority", "content", "status",
    )

    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")
    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * Used for both src and dst, since both hold a MessageEndPoint.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
    private val contentAdapter: JsonAdapter<RoomCreateResponseContent> =
        moshi.adapter(RoomCreateResponseContent::class.java, emptySet(), "content")
    private val statusAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "status")

    override fun fromJson(
        reader: JsonReader,
    ): RoomCreateResponsePayload {
        // Each variable stays null only if its key never appears in the object.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: RoomCreateResponseContent? = null
        var status: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 covers any name not in options, and skipValue skips that name's whole value,
            // nested objects included. If a name appears twice, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dst", "dst", reader)
                4 -> priority =
                    priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)

                5 -> content =
                    contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)

                6 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so an enclosing reader, such as the message adapter reading
        // "payload", continues at the next key.
        reader.endObject()

        // Properties are checked in the order written here, so an object that lacks both src and
        // status reports src.
        return RoomCreateResponsePayload(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            src = src ?: throw Util.missingProperty("src", "src", reader),
            dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        payload: RoomCreateResponsePayload?,
    ) {
        // A null payload is refused. Wrap the adapter with nullSafe() to write null.
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in this fixed order whatever order they had when read.
        writer.beginObject()
        writer.name("name"); nameAdapter.toJson(writer, payload.name)
        writer.name("type"); typeAdapter.toJson(writer, payload.type)
        writer.name("src"); endPointAdapter.toJson(writer, payload.src)
        writer.name("dst"); endPointAdapter.toJson(writer, payload.dst)
        writer.name("priority"); priorityAdapter.toJson(writer, payload.priority)
        writer.name("content"); contentAdapter.toJson(writer, payload.content)
        writer.name("status"); statusAdapter.toJson(writer, payload.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoomCreateResponsePayload)"
}
