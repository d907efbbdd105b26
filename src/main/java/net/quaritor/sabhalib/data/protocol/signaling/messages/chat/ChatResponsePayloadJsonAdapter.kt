/*
 * Converts a ChatResponsePayload to and from a JSON object with the keys name, type, src, dst,
 * priority and status. Each field goes through an adapter that is fetched from the Moshi instance
 * once, when the adapter is built. Reading fills nullable locals in whatever order the keys
 * arrive, then requires every key before it builds the payload. Writing always emits all six keys
 * in one fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

/**
 * JSON Adapter Generated for [ChatResponsePayload]
 */
internal class ChatResponsePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatResponsePayload>() {
    /**
     * selectName returns the position of the matched string here, so indexes 0 to 5 must line up
     * with the branches in fromJson. Reordering this list without the branches would send values
     * into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "status"
    )
    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter<MessageName>(
        MessageName::class.java,
        emptySet(),
        "name"
    )
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter<MessageType>(
        MessageType::class.java,
        emptySet(),
        "type"
    )
    /**
     * src and dst are both MessageEndPoint, so this single adapter reads and writes both of them.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter<MessageEndPoint>(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter<MessagePriority>(MessagePriority::class.java, emptySet(), "priority")
    /**
     * This is a boxed Int adapter, so a JSON null comes back as null and is rejected in fromJson
     * instead of being defaulted to zero.
     */
    private val statusAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): ChatResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws at once rather than being stored, so a null local
                // later can only mean the key was absent.
                0 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name", "name",
                    reader
                )

                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "type",
                    "type", reader
                )

                2 -> src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "src", "src",
                    reader
                )

                3 -> dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "dst", "dst",
                    reader
                )

                4 -> priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priority",
                    "priority", reader
                )

                5 -> status = statusAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "status",
                    "status", reader
                )
            }
        }
        reader.endObject()
        // Any field whose key never appeared throws missingProperty. For example, an object
        // holding the other five keys but no "status" still fails here.
        return ChatResponsePayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            status = status ?: throw missingProperty("status", "status", reader)
        )
    }

    /**
     * Writing refuses a null payload outright; callers that need to write JSON null must wrap this
     * adapter in nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ChatResponsePayload?) {
        if (value == null) {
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
        writer.name("status")
        // status is written as a plain JSON number, mirroring the Int read in fromJson.
        statusAdapter.toJson(writer, value.status)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChatResponsePayload)"
    }
}
