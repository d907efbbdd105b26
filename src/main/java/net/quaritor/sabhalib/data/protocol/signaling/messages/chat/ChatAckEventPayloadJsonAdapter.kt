/*
 * Turns a JSON object into a ChatAckEventPayload and back, with six required fields: name, type,
 * src, dst, priority and content. Each field goes through a Moshi adapter fetched once from the
 * constructor's Moshi instance, and a single endpoint adapter serves both src and dst. Reading
 * walks the object key by key, keeps the latest value of each field, and builds the payload only
 * after the closing brace. Writing emits all six keys in a fixed order.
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
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatAckEventPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckEventPayload>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson: name is 0 and content
     * is 5, so inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "type", "src", "dst", "priority", "content")
    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")
    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * Serves both src and dst, since both hold a MessageEndPoint.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
    private val contentAdapter: JsonAdapter<ChatAckEventContent> =
        moshi.adapter(ChatAckEventContent::class.java, emptySet(), "content")

    override fun fromJson(reader: JsonReader): ChatAckEventPayload {
        reader.beginObject()
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: ChatAckEventContent? = null
        // A repeated key overwrites the earlier value, so with two src entries the last one wins.
        // An explicit JSON null on any known key fails at once through unexpectedNull.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name",
                    "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                    "type", reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src",
                    "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst",
                    "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority",
                    "priority", reader)
                5 -> content = contentAdapter.fromJson(reader) ?: throw unexpectedNull("content",
                    "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the checks below, so a missing field is reported only after
        // the whole object has been consumed.
        reader.endObject()
        // A field still null here never appeared in the input, and missingProperty turns that into
        // an exception naming it.
        return ChatAckEventPayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            content = content ?: throw missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatAckEventPayload?) {
        // A null payload cannot be written directly; a nullable slot needs the nullSafe wrapper
        // named in the message.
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
     * The capacity of 41 equals the length of the label built below: 21 prefix characters, 19 for
     * the type name and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ChatAckEventPayload").append(')') }
}
