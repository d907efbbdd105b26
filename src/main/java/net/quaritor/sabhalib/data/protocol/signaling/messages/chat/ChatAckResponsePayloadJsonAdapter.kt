/*
 * Converts a ChatAckResponsePayload to and from a JSON object with six keys, using Moshi adapters
 * fetched once at construction for each field type. fromJson walks the object's keys, matches each
 * to the options table by index, passes the value to the matching adapter, and keeps the results
 * in nullable locals. Only after endObject are the required fields checked and the payload built.
 * toJson writes the same six keys in a fixed order. src and dst share one adapter because both are
 * MessageEndPoint.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import java.util.Objects

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class ChatAckResponsePayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckResponsePayload>() {

    /**
     * selectName returns a name's index in this list, so the when branches in fromJson depend on
     * this order; reordering the names without renumbering the branches would send values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "type",
        "src",
        "dst",
        "priority",
        "status"
    )
    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * This single adapter is used for both src and dst; the "src" name passed here only labels
     * lookup errors.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    /**
     * Keys may arrive in any order. A repeated key overwrites the earlier value, so the last
     * occurrence wins.
     */
    override fun fromJson(reader: JsonReader): ChatAckResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var status: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with an explicit JSON null fails here at once, which is
                // kept apart from a key that is absent, reported after the loop.
                0 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src", "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst", "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priority",
                    "priority",
                    reader
                )

                5 -> status = statusAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status", reader)
            }
        }
        // Consumes the closing brace so the reader is left just past this object for whoever
        // called fromJson.
        reader.endObject()

        // An absent key leaves its local null, and the first one missing in this order is
        // reported; for example, an object lacking both "priority" and "status" fails on priority.
        return ChatAckResponsePayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader),
            status = status ?: throw missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatAckResponsePayload?) {
        // After this check the !! on the next use cannot throw, and value_ is then treated as
        // non-null for the remaining fields.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All six keys are written every time, in the same order as options, with no field left
        // out.
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_!!.name)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("src")
        endPointAdapter.toJson(writer, value_.src)
        writer.name("dst")
        endPointAdapter.toJson(writer, value_.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, value_.priority)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)

        writer.endObject()
    }

    /**
     * The capacity 44 equals the label's exact length: 21 characters for "GeneratedJsonAdapter(",
     * 22 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("ChatAckResponsePayload").append(')')
        }
}
