/*
 * Converts ChatRoomUsersEventPayload to and from a JSON object through Moshi, handing each field
 * to a sub-adapter that is looked up once from the Moshi instance at construction. fromJson
 * matches keys against a precomputed Options table and keeps each value in a nullable local. It
 * builds the payload only after the object closes, so keys may arrive in any order, but any key
 * that is absent or explicitly null makes it throw. toJson writes all six fields in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util

class ChatRoomUsersEventPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatRoomUsersEventPayload>() {
    /**
     * selectName returns the position of a key in this list, so the order here must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src",
        "dst", "priority", "content")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "type")

    /**
     * One adapter serves both src and dst, since both fields are MessageEndPoint.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(
        MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(
        MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<ChatRoomUsersEventContent> = moshi.adapter(
        ChatRoomUsersEventContent::class.java, emptySet(), "content")

    /**
     * 47 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 25 for the class
     * name and 1 for ")".
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChatRoomUsersEventPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatRoomUsersEventPayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: ChatRoomUsersEventContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1; a key that appears twice is read twice, and the later value
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull here, while a key that never appears
                // is caught later by missingProperty.
                0 -> name = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name","name", reader)

                1 -> type = typeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type","type", reader)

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
                    // Skipping both the name and its whole value, nested objects included, keeps
                    // the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before any required-field check, so a missing field is reported
        // only after the whole object has been read.
        reader.endObject()
        // Each field is checked in declaration order, so when several are missing only the first
        // one, name, is reported.
        return ChatRoomUsersEventPayload(name ?: throw Util.missingProperty("name", "name", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            src ?: throw Util.missingProperty("src", "src", reader),
            dst ?: throw Util.missingProperty("dst", "dst", reader),
            priority ?: throw Util.missingProperty("priority", "priority", reader),
            content ?: throw Util.missingProperty("content", "content", reader))
    }

    /**
     * A null value throws instead of writing JSON null; callers who need null must wrap the
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ChatRoomUsersEventPayload?) {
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
}
