/*
 * Converts SetupResponsePayload to and from a JSON object with seven keys. Each field is handled
 * by its own delegate adapter, which is fetched from the Moshi instance once when the adapter is
 * built. The src and dst fields share one endpoint adapter. When reading, keys are matched by
 * their index in a fixed options table and collected into nullable locals, and the payload is
 * built only after the object closes. Writing emits the keys in the same fixed order whatever
 * order they were read in.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import solsaRen.signaling.MessageEndPoint

/**
 * JSON adapter for [SetupResponsePayload].
 */
class SetupResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupResponsePayload>() {
    /**
     * The position of each name here is the index that selectName returns, so the branches of the
     * when in fromJson must stay in step with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "content",
        "status"
    )

    private val nullableMessageNameAdapter = moshi.adapter<MessageName>(MessageName::class.java, emptySet(), "name")
    private val nullableMessageTypeAdapter = moshi.adapter<MessageType>(MessageType::class.java, emptySet(), "type")
    /**
     * One adapter serves both endpoints, because src and dst have the same type.
     */
    private val nullableMessageEndPointAdapter = moshi.adapter<MessageEndPoint>(MessageEndPoint::class.java, emptySet(), "src")
    private val nullableMessagePriorityAdapter =  moshi.adapter<MessagePriority>(MessagePriority::class.java, emptySet(), "priority")
    private val nullableSetupResponseContentAdapter =  moshi.adapter<SetupResponseContent>(SetupResponseContent::class.java, emptySet(), "content")
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "status")

    /**
     * Keys may arrive in any order. If a key repeats, its later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): SetupResponsePayload {

        // Required
        var nullableName: MessageName? = null
        var nullableType: MessageType? = null
        var nullableSrc: MessageEndPoint? = null
        var nullableDst: MessageEndPoint? = null
        var nullablePriority: MessagePriority? = null
        var nullableContent: SetupResponseContent? = null
        var nullableStatus: Int? = null

        // Parsing
        reader.beginObject()

        while (reader.hasNext()) {
            // An index from 0 to 6 is a known key. Any other name gives -1.
            when (reader.selectName(options)) {
                0 -> {
                    nullableName = nullableMessageNameAdapter.fromJson(reader)
                    // A key that is present but holds a JSON null fails at once, before any later
                    // keys are read.
                    if (nullableName == null) throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    nullableType = nullableMessageTypeAdapter.fromJson(reader)
                    if (nullableType == null) throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    nullableSrc = nullableMessageEndPointAdapter.fromJson(reader)
                    if (nullableSrc == null) throw Util.unexpectedNull("src", "src", reader)
                }
                3 -> {
                    nullableDst = nullableMessageEndPointAdapter.fromJson(reader)
                    if (nullableDst == null) throw Util.unexpectedNull("dst", "dst", reader)
                }
                4 -> {
                    nullablePriority = nullableMessagePriorityAdapter.fromJson(reader)
                    if (nullablePriority == null) throw Util.unexpectedNull("priority", "priority", reader)
                }
                5 -> {
                    nullableContent = nullableSetupResponseContentAdapter.fromJson(reader)
                    if (nullableContent == null) throw Util.unexpectedNull("content", "content", reader)
                }
                6 -> {
                    nullableStatus = nullableIntAdapter.fromJson(reader)
                    if (nullableStatus == null) throw Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    // On -1 the name has not been consumed yet, so both the name and its value are
                    // skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null, and that field's missingProperty
        // exception is thrown instead of building a payload.
        return SetupResponsePayload(
            nullableName ?: throw Util.missingProperty("name", "name", reader),
            nullableType ?: throw Util.missingProperty("type", "type", reader),
            nullableSrc ?: throw Util.missingProperty("src", "src", reader),
            nullableDst ?: throw Util.missingProperty("dst", "dst", reader),
            nullablePriority ?: throw Util.missingProperty("priority", "priority", reader),
            nullableContent ?: throw Util.missingProperty("content", "content", reader),
            nullableStatus ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SetupResponsePayload?) {
        if (value == null) {
            // Null cannot be written directly. Callers who need nullable output must use the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableMessageNameAdapter.toJson(writer, value.name)

        writer.name("type")
        nullableMessageTypeAdapter.toJson(writer, value.type)

        writer.name("src")
        nullableMessageEndPointAdapter.toJson(writer, value.src)

        writer.name("dst")
        nullableMessageEndPointAdapter.toJson(writer, value.dst)

        writer.name("priority")
        nullableMessagePriorityAdapter.toJson(writer, value.priority)

        writer.name("content")
        nullableSetupResponseContentAdapter.toJson(writer, value.content)

        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 42 equals the 21 characters of the prefix, plus 20 for the type name,
        // plus 1 for the closing parenthesis.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("SetupResponsePayload").append(')')
        }
    }
}
