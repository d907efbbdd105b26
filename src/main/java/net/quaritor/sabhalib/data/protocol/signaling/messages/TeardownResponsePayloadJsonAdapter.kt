/*
 * Converts TeardownResponsePayload to and from a JSON object with seven keys: name, type, src,
 * dst, priority, content and status. Each value is handled by an adapter obtained from Moshi when
 * this adapter is built, so the JSON form of the name, type, endpoint, priority and content values
 * depends on what that Moshi instance resolves for their types. fromJson fills nullable locals
 * while scanning keys in any order, then builds the object through its constructor. Every property
 * is required, and none has a default. toJson writes the keys back in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class TeardownResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TeardownResponsePayload>() {
    /**
     * The index positions here are the numbers matched in the when branches of fromJson, so
     * reordering one requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
        "priority", "content", "status")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter<MessageName>(MessageName::class.java,
        kotlin.collections.emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter<MessageType>(MessageType::class.java,
        kotlin.collections.emptySet(), "type")

    /**
     * Shared by src and dst, which have the same type.
     */
    private val endpointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter<MessageEndPoint>(MessageEndPoint::class.java, kotlin.collections.emptySet(),
            "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter<MessagePriority>(MessagePriority::class.java,
        kotlin.collections.emptySet(), "priority")

    private val contentAdapter: JsonAdapter<TeardownResponseContent> =
        moshi.adapter<TeardownResponseContent>(TeardownResponseContent::class.java,
        kotlin.collections.emptySet(), "content")

    /**
     * status is read as a JSON number into a non-null Int.
     */
    private val statusAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        kotlin.collections.emptySet(), "status")

    override fun fromJson(reader: JsonReader): TeardownResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: TeardownResponseContent? = null
        var status: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                // An explicit null for any key throws through unexpectedNull rather than leaving
                // the local null.
                0 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name",
                    "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                    "type", reader)
                2 -> src = endpointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src",
                    reader)
                3 -> dst = endpointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst",
                    reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority",
                    "priority", reader)
                5 -> content = contentAdapter.fromJson(reader) ?: throw unexpectedNull("content",
                    "content", reader)
                6 -> status = statusAdapter.fromJson(reader) ?: throw unexpectedNull("status",
                    "status", reader)
                -1 -> {
                    // Unrecognized keys are skipped along with their values, so extra fields do
                    // not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and the first such property in
        // constructor order throws missingProperty. Example: JSON lacking both dst and status
        // reports dst.
        return TeardownResponsePayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            content = content ?: throw missingProperty("content", "content", reader),
            status = status ?: throw missingProperty("status", "status", reader)
        )
    }

    /**
     * Passing null throws NullPointerException; callers who need JSON null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TeardownResponsePayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("src")
        endpointAdapter.toJson(writer, value_.src)
        writer.name("dst")
        endpointAdapter.toJson(writer, value_.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, value_.priority)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * The 45 only sizes the builder's initial capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TeardownResponsePayload").append(')')
    }
}
