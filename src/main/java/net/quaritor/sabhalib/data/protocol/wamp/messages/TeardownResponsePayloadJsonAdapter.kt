/*
 * Reads and writes a TeardownResponsePayload as a JSON object with the keys name, type, src, dst,
 * priority and content. Each value goes through an adapter obtained from the Moshi instance when
 * this adapter is built, and type is read through an adapter qualified by MessageTypeEnum. Parsing
 * fills nullable locals in whatever order keys arrive and builds the payload once the object
 * closes. No property has a default, so no mask or reflection is involved. Writing emits the six
 * keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import org.quadenex.signaling.MessageEndPoint

internal class TeardownResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownResponsePayload>() {
    /**
     * Indexes 0 to 5 from selectName follow this order and map onto the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority", "content")

    private val messageNameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
            emptySet(), "name")

    /**
     * The MessageTypeEnum qualifier makes Moshi look up an adapter registered for that annotation
     * instead of a plain MessageType adapter.
     */
    private val messageTypeAdapter: JsonAdapter<MessageType> =
            moshi.adapter(MessageType::class.java, setOf(MessageTypeEnum()), "type")

    /**
     * The same endpoint adapter reads and writes both src and dst.
     */
    private val messageEndPointAdapter: JsonAdapter<MessageEndPoint> =
            moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "priority")

    private val teardownResponseContentAdapter: JsonAdapter<TeardownResponseContent> =
            moshi.adapter(TeardownResponseContent::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): TeardownResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: String? = null
        var content: TeardownResponseContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 and is skipped; a repeated known key overwrites the earlier
            // value; a JSON null for any known key throws.
            when (reader.selectName(options)) {
                0 -> name = messageNameAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("name", "name", reader)
                1 -> type = messageTypeAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("type", "type", reader)
                2 -> src = messageEndPointAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("src", "src", reader)
                3 -> dst = messageEndPointAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("dst", "dst", reader)
                4 -> priority = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("priority", "priority", reader)
                5 -> content = teardownResponseContentAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key throws a missingProperty error, checked in this argument order, so when
        // several are absent only the first of them is reported.
        return TeardownResponsePayload(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                src = src ?: throw Util.missingProperty("src", "src", reader),
                dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
                priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    /**
     * A null value throws, so nullable payload references must go through the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: TeardownResponsePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        messageNameAdapter.toJson(writer, value.name)
        writer.name("type")
        messageTypeAdapter.toJson(writer, value.type)
        writer.name("src")
        messageEndPointAdapter.toJson(writer, value.src)
        writer.name("dst")
        messageEndPointAdapter.toJson(writer, value.dst)
        writer.name("priority")
        stringAdapter.toJson(writer, value.priority)
        writer.name("content")
        teardownResponseContentAdapter.toJson(writer, value.content)
        writer.endObject()
    }

    /**
     * The 45 passed to buildString is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TeardownResponsePayload").append(')')
    }
}
