/*
 * Converts TeardownRequestPayload to and from a JSON object with seven keys. Each value goes
 * through an adapter that Moshi resolves once, when this adapter is built. fromJson matches keys
 * by their index in options and keeps the last value seen for each key. It builds the payload only
 * after the object closes, so a null value fails at once while an absent key fails at the end.
 * toJson writes the same seven keys in a fixed order, and src and dst share one endpoint adapter.
 */
package net.quaritor.sabhalib.data.protocol.wamp.messages

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType
import kotlin.collections.emptySet
import org.quadenex.signaling.MessageEndPoint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import com.squareup.moshi.internal.Util

internal class TeardownRequestPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TeardownRequestPayload>() {
    /**
     * The order of these names fixes the indices that selectName returns and that the when
     * branches in fromJson match, so adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "type", "src", "dst", "priority", "content", "session")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
    /**
     * Looked up with a MessageTypeEnum qualifier, so Moshi uses the adapter registered for that
     * annotation rather than a plain MessageType adapter.
     */
    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, setOf(MessageTypeEnum()), "type")
    /**
     * Used for both src and dst, when reading and when writing.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint?> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "priority")
    private val contentAdapter: JsonAdapter<TeardownRequestContent> =
        moshi.adapter(TeardownRequestContent::class.java, emptySet(), "content")
    private val sessionAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(), "session")

    override fun fromJson(reader: JsonReader): TeardownRequestPayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: String? = null
        var content: TeardownRequestContent? = null
        var session: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields -1 for a key not in options; a repeated key simply overwrites the
            // value stored earlier.
            when (reader.selectName(options)) {
                0 -> {
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    src = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
                }
                3 -> {
                    dst = endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dst", "dst", reader)
                }
                4 -> {
                    priority = priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                }
                5 -> {
                    content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                }
                6 -> {
                    session = sessionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session", "session", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the unknown value, including any nested object or array,
                    // so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every key is required: for example, an object with name, type, src and dst but no
        // priority gets through the loop and fails here with missingProperty for priority.
        return TeardownRequestPayload(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            src = src ?: throw Util.missingProperty("src", "src", reader),
            dst = dst ?: throw Util.missingProperty("dst", "dst", reader),
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            session = session ?: throw Util.missingProperty("session", "session", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TeardownRequestPayload?) {
        if (value == null) {
            // A null payload is rejected rather than written as JSON null; callers that need null
            // must wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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
        writer.name("session")
        sessionAdapter.toJson(writer, value.session)
        writer.endObject()
    }

    /**
     * Capacity 44 is the exact length: 21 characters for the prefix, 22 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TeardownRequestPayload").append(')')
    }
}
