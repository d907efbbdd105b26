/*
 * Turns JSON objects into SetupRequestPayload instances and back with Moshi. The constructor looks
 * up one delegate adapter per field type, and both directions send every field through them.
 * fromJson fills local slots in whatever key order arrives and then builds the payload, while
 * toJson writes the fields in a fixed order. The key list in options and the index branches in
 * fromJson must change together. Six fields are required; session alone may be absent or null.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import org.quadenex.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType

class SetupRequestPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetupRequestPayload>() {
    /**
     * Positions here are the numbers that fromJson's when matches on: key "priority" gives 4, and
     * any unlisted key gives -1.
     */
    private val options: Options = Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "content",
        "session",
    )

    private val nameAdapter = moshi.adapter<MessageName>(
        MessageName::class.java,
        emptySet(),
        "name",
    )

    /**
     * The MessageTypeEnum qualifier is part of the lookup, so Moshi picks the adapter registered
     * for that qualifier on MessageType instead of an unqualified one.
     */
    private val typeAdapter = moshi.adapter<MessageType>(
        MessageType::class.java,
        setOf(MessageTypeEnum()),
        "type",
    )

    /**
     * Serves both src and dst because they share the MessageEndPoint type; the "src" label only
     * names the property in Moshi's messages.
     */
    private val endPointAdapter = moshi.adapter<MessageEndPoint>(
        MessageEndPoint::class.java,
        emptySet(),
        "src",
    )

    private val priorityAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "priority",
    )

    private val contentAdapter = moshi.adapter<SetupRequestContent>(
        SetupRequestContent::class.java,
        emptySet(),
        "content",
    )

    /**
     * The boxed Long class is requested so JSON null can be read and written, which keeps session
     * optional.
     */
    private val sessionAdapter = moshi.adapter<Long>(
        Long::class.javaObjectType,
        emptySet(),
        "session",
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"SetupRequestPayload"})"

    /**
     * Key order does not matter, and a repeated key overwrites the earlier value. A required field
     * sent as null fails at once through unexpectedNull, and one never sent fails after the object
     * closes through missingProperty. An object with all six required keys plus "extra":1 and no
     * session yields a payload with session null.
     */
    override fun fromJson(reader: JsonReader): SetupRequestPayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: String? = null
        var content: SetupRequestContent? = null
        var session: Long? = null
        // Throws unless the next token opens an object, so a top-level array or string is rejected
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )
                    }
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                    }
                }

                2 -> {
                    src = endPointAdapter.fromJson(reader)
                    if (src == null) {
                        throw unexpectedNull(
                            "src",
                            "src",
                            reader,
                        )
                    }
                }

                3 -> {
                    dst = endPointAdapter.fromJson(reader)
                    if (dst == null) {
                        throw unexpectedNull(
                            "dst",
                            "dst",
                            reader,
                        )
                    }
                }

                4 -> {
                    priority = priorityAdapter.fromJson(reader)
                    if (priority == null) {
                        throw unexpectedNull(
                            "priority",
                            "priority",
                            reader,
                        )
                    }
                }

                5 -> {
                    content = contentAdapter.fromJson(reader)
                    if (content == null) {
                        throw unexpectedNull(
                            "content",
                            "content",
                            reader,
                        )
                    }
                }

                // Not null-checked: an explicit null or a missing key both leave session null.
                6 -> session = sessionAdapter.fromJson(reader)
                -1 -> {
                    // Drops an unknown key and its whole value, nested objects included, so extra
                    // fields from the sender do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SetupRequestPayload(
            name = name ?: throw missingProperty(
                "name",
                "name",
                reader,
            ),
            type = type ?: throw missingProperty(
                "type",
                "type",
                reader,
            ),
            src = src ?: throw missingProperty(
                "src",
                "src",
                reader,
            ),
            dst = dst ?: throw missingProperty(
                "dst",
                "dst",
                reader,
            ),
            priority = priority ?: throw missingProperty(
                "priority",
                "priority",
                reader,
            ),
            content = content ?: throw missingProperty(
                "content",
                "content",
                reader,
            ),
            session = session,
        )
    }

    /**
     * Writes all seven keys in the order name, type, src, dst, priority, content, session. A null
     * value is refused, so callers that may hold null need the nullSafe() wrapper.
     */
    override fun toJson(
        writer: JsonWriter,
        value: SetupRequestPayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(
            writer,
            value.name,
        )
        writer.name("type")
        typeAdapter.toJson(
            writer,
            value.type,
        )
        writer.name("src")
        endPointAdapter.toJson(
            writer,
            value.src,
        )
        writer.name("dst")
        endPointAdapter.toJson(
            writer,
            value.dst,
        )
        writer.name("priority")
        priorityAdapter.toJson(
            writer,
            value.priority,
        )
        writer.name("content")
        contentAdapter.toJson(
            writer,
            value.content,
        )
        // A null session goes to the nullable Long adapter as JSON null; whether the key stays in
        // the output depends on the writer's serializeNulls setting.
        writer.name("session")
        sessionAdapter.toJson(
            writer,
            value.session,
        )
        writer.endObject()
    }
}
