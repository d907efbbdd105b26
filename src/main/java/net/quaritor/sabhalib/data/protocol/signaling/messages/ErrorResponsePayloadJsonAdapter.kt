/*
 * Reads and writes ErrorResponsePayload as a JSON object through Moshi, delegating each value to
 * an adapter for its type. fromJson collects fields into nullable locals in whatever key order
 * arrives, ignores unknown keys and constructs the payload only after the whole object is
 * consumed. A JSON null for any known key throws unexpectedNull, and a key that never appears
 * throws missingProperty. toJson emits name, type, src, dst, priority and status in that order and
 * refuses a null value.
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
import com.squareup.moshi.internal.Util as MoshiUtil

internal class ErrorResponsePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponsePayload>() {
    /**
     * Positions 0 to 5 here are the numbers matched in fromJson's when; reordering one without the
     * other assigns values to the wrong fields.
     */
    private val options = JsonReader.Options.of("name", "type", "src", "dst", "priority", "status")

    private val nameAdapter = moshi.adapter<MessageName>(MessageName::class.java, emptySet(), "name")
    private val typeAdapter = moshi.adapter<MessageType>(MessageType::class.java, emptySet(), "type")
    /**
     * src and dst share this adapter; the "src" label only names it in lookup errors.
     */
    private val endPointAdapter = moshi.adapter<MessageEndPoint>(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter = moshi.adapter<MessagePriority>(MessagePriority::class.java, emptySet(), "priority")
    /**
     * status uses the int adapter, so a non-integer value such as 4.5 fails to parse.
     */
    private val statusAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): ErrorResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var status: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src", reader)
                // If dst appears twice, the later value wins; no duplicate check is made.
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority", "priority", reader)
                5 -> status = statusAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: an object with every key but priority reaches here with priority null, and
        // missingProperty throws for priority.
        return ErrorResponsePayload(
            name ?: throw MoshiUtil.missingProperty("name", "name", reader),
            type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            src ?: throw MoshiUtil.missingProperty("src", "src", reader),
            dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
            priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
            status ?: throw MoshiUtil.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponsePayload?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name"); nameAdapter.toJson(writer, value_.name)
        writer.name("type"); typeAdapter.toJson(writer, value_.type)
        writer.name("src"); endPointAdapter.toJson(writer, value_.src)
        writer.name("dst"); endPointAdapter.toJson(writer, value_.dst)
        writer.name("priority"); priorityAdapter.toJson(writer, value_.priority)
        writer.name("status"); statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ErrorResponsePayload" + ")"
    }
}
