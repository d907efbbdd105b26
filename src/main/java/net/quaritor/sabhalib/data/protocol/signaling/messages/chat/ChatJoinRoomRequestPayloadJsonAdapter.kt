/*
 * Converts the chat join-room request payload to and from a JSON object with six keys: name, type,
 * src, dst, priority and content. Reading fills one nullable local per key, passing each value to
 * the adapter for its type, and builds the payload only after the whole object has been consumed.
 * Writing emits all six keys in a fixed order through the same adapters. One endpoint adapter
 * serves both src and dst.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

class ChatJoinRoomRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatJoinRoomRequestPayload>() {
    /**
     * The order here sets the index that selectName returns, and the when branches depend on it: 0
     * is name, 1 is type, 2 is src, 3 is dst, 4 is priority and 5 is content. Reordering this list
     * without renumbering the branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src",
        "dst", "priority", "content")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "type")

    /**
     * This adapter is reused for both src and dst, because both fields have the same endpoint
     * type; "src" is only the property name given to the lookup.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
        emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
        emptySet(), "priority")

    private val contentAdapter: JsonAdapter<ChatJoinRoomRequestContent> = moshi.adapter(ChatJoinRoomRequestContent::class.java,
        emptySet(), "content")

    override fun fromJson(reader: JsonReader): ChatJoinRoomRequestPayload {
        // Each local stays null until its key is read, so a key that never appears can be told
        // apart after the loop. If a key appears twice, the later value overwrites the earlier
        // one.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: ChatJoinRoomRequestContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with unexpectedNull. A key that is absent is
                // reported later, after the loop, by missingProperty.
                0 -> name = nameAdapter.fromJson(reader)
                    ?: throw unexpectedNull("name", "name", reader)
                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw unexpectedNull("type", "type", reader)
                2 -> src = endPointAdapter.fromJson(reader)
                    ?: throw unexpectedNull("src", "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader)
                    ?: throw unexpectedNull("dst", "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader)
                    ?: throw unexpectedNull("priority", "priority", reader)
                5 -> content = contentAdapter.fromJson(reader)
                    ?: throw unexpectedNull("content", "content", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values, including nested objects, are discarded, so
                    // extra fields in the input do not cause a parse error.
                    reader.skipValue()
                }
            }
        }
        // The closing brace must be consumed before the payload is returned, so the reader is left
        // positioned after this object.
        reader.endObject()
        // Every field is required. For example, {"name":…,"type":…} with no src throws
        // missingProperty for src, and the remaining fields are not checked.
        return ChatJoinRoomRequestPayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            content = content ?: throw missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatJoinRoomRequestPayload?) {
        if (value_ == null) {
            // A non-null adapter cannot write JSON null, so a null value is rejected here instead
            // of producing output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order no matter what order they were read in, and every
        // key is always written.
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

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(").append("ChatJoinRoomRequestPayload")
                .append(')')
        }
}
