/*
 * Converts IceErrorResponsePayload to and from a JSON object with the keys name, type, src, dst,
 * priority, content and status. fromJson collects the keys in any order into nullable locals.
 * After the object closes, it passes them to the constructor, so every key is required and none
 * may be JSON null. The value adapters, including the one for the nested content, come from the
 * Moshi instance given at construction. toJson writes the same seven keys in a fixed order.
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

class IceErrorResponsePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IceErrorResponsePayload>() {
    /**
     * selectName returns positions in this order, for example 2 for src and 3 for dst, and returns
     * -1 for any key not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst",
            "priority", "content", "status")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
            emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "type")

    /**
     * This one adapter reads and writes both src and dst.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
            moshi.adapter(MessageEndPoint::class.java, emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> =
            moshi.adapter(MessagePriority::class.java, emptySet(), "priority")

    private val contentAdapter: JsonAdapter<IceErrorResponseContent> =
            moshi.adapter(IceErrorResponseContent::class.java, emptySet(), "content")

    private val statusAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "status")

    override fun fromJson(reader: JsonReader): IceErrorResponsePayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: IceErrorResponseContent? = null
        var status: Int? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, and the loop stops at the object's closing
        // brace.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // unknown keys do not disturb the keys that follow.
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present but JSON null throws unexpectedNull here, before the
                    // missing-key checks are reached.
                    name = this.nameAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    type = this.typeAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    src = this.endPointAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("src", "src", reader)
                }
                3 -> {
                    dst = this.endPointAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("dst", "dst", reader)
                }
                4 -> {
                    priority = this.priorityAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("priority", "priority", reader)
                }
                5 -> {
                    content = this.contentAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("content", "content", reader)
                }
                6 -> {
                    status = this.statusAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("status", "status", reader)
                }
            }
        }
        // Missing keys are checked only after the whole object is consumed, in constructor order.
        // For example, an object lacking both type and status reports type.
        reader.endObject()
        return IceErrorResponsePayload(
                name = name ?: throw MoshiUtil.missingProperty("name", "name", reader),
                type = type ?: throw MoshiUtil.missingProperty("type", "type", reader),
                src = src ?: throw MoshiUtil.missingProperty("src", "src", reader),
                dst = dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader),
                priority = priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader),
                content = content ?: throw MoshiUtil.missingProperty("content", "content", reader),
                status = status ?: throw MoshiUtil.missingProperty("status", "status", reader))
    }

    override fun toJson(writer: JsonWriter, value_: IceErrorResponsePayload?) {
        // A null value is rejected; a caller needing null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, in the same order as options, so fromJson can read this
        // output back.
        writer.beginObject()
        writer.name("name")
        this.nameAdapter.toJson(writer, value_.name)
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("src")
        this.endPointAdapter.toJson(writer, value_.src)
        writer.name("dst")
        this.endPointAdapter.toJson(writer, value_.dst)
        writer.name("priority")
        this.priorityAdapter.toJson(writer, value_.priority)
        writer.name("content")
        this.contentAdapter.toJson(writer, value_.content)
        writer.name("status")
        this.statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * 45 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IceErrorResponsePayload").append(')')
    }
}
