/*
 * Converts UsersResponsePayload to and from a JSON object with seven keys, each handled by an
 * adapter from the supplied Moshi instance. fromJson reads the keys in any order into nullable
 * locals and skips unknown ones. After the object closes it requires all seven, throwing
 * missingProperty for the first absent one in declaration order, while toJson writes all seven in
 * a fixed order. Unlike the message adapter it needs no mask or reflection, because every property
 * of the data class is required and goes straight to its constructor.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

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

class UsersResponsePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UsersResponsePayload>() {
    /**
     * selectName returns positions in this list, so each key's index must equal its constant in
     * the companion object.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "type", "src", "dst", "priority", "content", "status")

    private val nameAdapter = moshi.adapter<MessageName>(MessageName::class.java, emptySet(), "name")
    private val typeAdapter = moshi.adapter<MessageType>(MessageType::class.java, emptySet(), "type")
    /**
     * Serves both src and dst, which share the MessageEndPoint type.
     */
    private val endPointAdapter = moshi.adapter<MessageEndPoint>(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter = moshi.adapter<MessagePriority>(MessagePriority::class.java, emptySet(), "priority")
    private val contentAdapter = moshi.adapter<UsersResponseContent>(UsersResponseContent::class.java, emptySet(), "content")
    private val statusAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): UsersResponsePayload {
        reader.beginObject()
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: UsersResponseContent? = null
        var status: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any key throws unexpectedNull at once, rather than leaving the
                // local unset for the later missing-property check.
                NAME -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                TYPE -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                SRC -> src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
                DST -> dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
                PRIORITY -> priority =
                    priorityAdapter.fromJson(reader) ?: throw unexpectedNull("priority", "priority", reader)

                CONTENT -> content = contentAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "content",
                    "content",
                    reader
                )

                // A repeated key overwrites the value read earlier.
                STATUS -> status = statusAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown names are skipped together with their values, so the loop resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Named arguments are evaluated in the order written, so if both name and status are
        // absent the error reports name.
        return UsersResponsePayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            content = content ?: throw missingProperty("content", "content", reader),
            status = status ?: throw missingProperty("status", "status", reader),
        )
    }

    /**
     * A null input throws; callers that need to write null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, payload: UsersResponsePayload?) {
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name"); nameAdapter.toJson(writer, payload.name)
        writer.name("type"); typeAdapter.toJson(writer, payload.type)
        writer.name("src"); endPointAdapter.toJson(writer, payload.src)
        writer.name("dst"); endPointAdapter.toJson(writer, payload.dst)
        writer.name("priority"); priorityAdapter.toJson(writer, payload.priority)
        writer.name("content"); contentAdapter.toJson(writer, payload.content)
        writer.name("status"); statusAdapter.toJson(writer, payload.status)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type and reads no state.
     */
    override fun toString(): String =
        StringBuilder(42).append("GeneratedJsonAdapter(").append("UsersResponsePayload").append(')').toString()

    /**
     * Branch labels for the when in fromJson; the values 0 to 6 follow the order of the keys in
     * options.
     */
    private companion object {
        const val NAME = 0
        const val TYPE = 1
        const val SRC = 2
        const val DST = 3
        const val PRIORITY = 4
        const val CONTENT = 5
        const val STATUS = 6
    }
}
