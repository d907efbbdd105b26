/*
 * Converts pong response payloads between JSON objects and PongResponsePayload values, using one
 * adapter per field that is taken from the Moshi instance at construction. Reading collects each
 * known key into a local nullable and skips unknown keys. The payload is built only after the
 * object closes, so all six fields must be present and non-null. Writing emits all six keys in a
 * fixed order and rejects a null payload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import solsaRen.signaling.MessageEndPoint

import com.squareup.moshi.internal.Util as MoshiUtil
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class PongResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PongResponsePayload>() {
    /**
     * Key order here fixes the indexes that selectName returns, so the when branches in fromJson
     * must be renumbered if a key is added or moved; for example "src" yields 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority", "status")
    private val nsAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java, emptySet(), "name")
    private val mtAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java, emptySet(), "type")
    /**
     * Serves both src and dst, since both hold a MessageEndPoint.
     */
    private val aeAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")
    private val poAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, emptySet(), "priority")
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): PongResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var prio: MessagePriority? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options without consuming it, hence skipName
            // before skipValue; a repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> name = nsAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name", "name", reader)
                1 -> type = mtAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                2 -> src = aeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src", "src", reader)
                3 -> dst = aeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst", "dst", reader)
                4 -> prio = poAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority", "priority", reader)
                5 -> status = nullableIntAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only here, after endObject, so an object lacking status fails with a
        // missing-property error, whereas an explicit null status fails earlier with an
        // unexpected-null error.
        return PongResponsePayload(
            name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
            type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
            src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
            dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
            priority = prio ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
            status = status ?: throw MoshiUtil.missingProperty("status", "status", reader)
        )
    }

    /**
     * Every key is written on each call, in this order, although the reader accepts keys in any
     * order.
     */
    override fun toJson(writer: JsonWriter, value: PongResponsePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nsAdapter.toJson(writer, value.name)
        writer.name("type")
        mtAdapter.toJson(writer, value.type)
        writer.name("src")
        aeAdapter.toJson(writer, value.src)
        writer.name("dst")
        aeAdapter.toJson(writer, value.dst)
        writer.name("priority")
        poAdapter.toJson(writer, value.priority)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PongResponsePayload)"
}
