/*
 * Converts ChatTypingResponsePayload to and from a JSON object with the keys name, type, src, dst,
 * priority and status. Each delegate adapter is resolved from the Moshi instance once, when this
 * adapter is built. fromJson decodes the known keys and skips all others. Because every property
 * is required, it then calls the constructor directly, with no default mask. toJson writes the six
 * keys in the same order as options.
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
import com.squareup.moshi.internal.Util as MoshiUtil

class ChatTypingResponsePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatTypingResponsePayload>() {
    /**
     * The index of each name is the selectName result handled in fromJson, so keep the two in
     * step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "status",
    )

    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, emptySet(), "type")

    /**
     * One adapter serves both src and dst because they share a type.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val statusAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * A JSON null throws unexpectedNull as soon as it is read, and an absent key throws
     * missingProperty after the object ends.
     */
    override fun fromJson(reader: JsonReader): ChatTypingResponsePayload {
        var nameVar: MessageName? = null
        var typeVar: MessageType? = null
        var srcVar: MessageEndPoint? = null
        var dstVar: MessageEndPoint? = null
        var priorityVar: MessagePriority? = null
        var statusVar: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skips the unmatched name and its whole value, including nested objects or
                    // arrays.
                    reader.skipName()
                    reader.skipValue()
                }

                // If a key appears twice, the later value overwrites the earlier one.
                0 -> nameVar = nameAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("name", "name", reader)

                1 -> typeVar = typeAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("type", "type", reader)

                2 -> srcVar = endPointAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("src", "src", reader)

                3 -> dstVar = endPointAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("dst", "dst", reader)

                4 -> priorityVar = priorityAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("priority", "priority", reader)

                5 -> statusVar = statusAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("status", "status", reader)
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so the exception names the first absent
        // property from name through status.
        return ChatTypingResponsePayload(
            nameVar ?: throw MoshiUtil.missingProperty("name", "name", reader),
            typeVar ?: throw MoshiUtil.missingProperty("type", "type", reader),
            srcVar ?: throw MoshiUtil.missingProperty("src", "src", reader),
            dstVar ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
            priorityVar ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
            statusVar ?: throw MoshiUtil.missingProperty("status", "status", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatTypingResponsePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("src")
        // src and dst both go through endPointAdapter, matching how they are read.
        endPointAdapter.toJson(writer, value_.src)
        writer.name("dst")
        endPointAdapter.toJson(writer, value_.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, value_.priority)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChatTypingResponsePayload").append(')')
    }
}
