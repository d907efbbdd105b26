/*
 * Converts StateChangeEventPayload to and from JSON through Moshi, with one delegate adapter per
 * property type taken from the Moshi instance given at construction. fromJson accepts keys in any
 * order, skips unknown ones and collects the six values in locals. Since the payload declares no
 * defaults, every property is required and the constructor is called directly, with no mask or
 * reflection. toJson writes the same six keys in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

class StateChangeEventPayloadJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<StateChangeEventPayload>() {
    /**
     * Indices 0 to 5 of this list are the branch values matched by the when in fromJson.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("name", "type", "src", "dst", "priority",
        "content")

    private val nameAdapter: com.squareup.moshi.JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val typeAdapter: com.squareup.moshi.JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")

    /**
     * src and dst share this adapter, since both are MessageEndPoint.
     */
    private val endPointAdapter: com.squareup.moshi.JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: com.squareup.moshi.JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: com.squareup.moshi.JsonAdapter<StateChangeEventContent> =
        moshi.adapter(StateChangeEventContent::class.java, emptySet(), "content")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("StateChangeEventPayload").append(')')
        }

    /**
     * A later duplicate key overwrites an earlier one, and a JSON null throws unexpectedNull at
     * that key.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): StateChangeEventPayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: StateChangeEventContent? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                2 -> src = endPointAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("src", "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dst", "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("priority", "priority", reader)
                5 -> content = contentAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Missing properties are checked in argument order, so the error names the first one
        // absent: JSON lacking both dst and content reports dst.
        return StateChangeEventPayload(name ?: throw Util.missingProperty("name", "name", reader), type ?: throw Util.missingProperty("type", "type", reader), src ?: throw Util.missingProperty("src", "src", reader), dst ?: throw Util.missingProperty("dst", "dst", reader), priority ?: throw Util.missingProperty("priority", "priority", reader), content ?: throw Util.missingProperty("content", "content",
                reader))

    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: StateChangeEventPayload?) {

        if (value == null) {
            // A null value is refused here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // All six keys are written every time, in the same order as options.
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
}
