/*
 * Converts a ChatRequestPayload to and from a JSON object with the keys name, type, src, dst,
 * priority and content, passing each value to an adapter taken from the Moshi instance given to
 * the constructor. When reading, keys are matched by their index in a fixed options table, so that
 * table and the when branches must stay aligned. The src and dst values share one endpoint
 * adapter. Reading needs all six keys with non-null values, and writing always emits all six in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class ChatRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatRequestPayload>() {
    /**
     * The position of each name here is the index that selectName returns, so reordering this list
     * means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "type",
            "src",
            "dst",
            "priority",
            "content")

    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
            emptySet(), "name")

    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
            emptySet(), "type")

    /**
     * Serves both src and dst; "src" is only the property name handed to moshi.adapter for its
     * error messages.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
            emptySet(), "src")

    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
            emptySet(), "priority")

    private val contentAdapter: JsonAdapter<ChatRequestContent> = moshi.adapter(ChatRequestContent::class.java,
            emptySet(), "content")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ChatRequestPayload").append(')')
    }

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value. An explicit
     * JSON null throws at once through unexpectedNull. An absent key throws only after the object
     * is closed, through missingProperty, so an object lacking "dst" fails at the dst check after
     * endObject.
     */
    override fun fromJson(reader: JsonReader): ChatRequestPayload {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        var content: ChatRequestContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any key not in options, which falls to the skipping branch.
            when (reader.selectName(this.options)) {
                0 -> name = this.nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> type = this.typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                2 -> src = this.endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src",
                        "src", reader)
                3 -> dst = this.endPointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dst",
                        "dst", reader)
                4 -> priority = this.priorityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                5 -> content = this.contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Both the name and its value must be consumed so the reader lands on the next
                    // key, which lets unknown fields be ignored rather than fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only once the whole object has been consumed, so a missing property is
        // reported at the end of the object.
        name ?: throw Util.missingProperty("name", "name", reader)
        type ?: throw Util.missingProperty("type", "type", reader)
        src ?: throw Util.missingProperty("src", "src", reader)
        dst ?: throw Util.missingProperty("dst", "dst", reader)
        priority ?: throw Util.missingProperty("priority", "priority", reader)
        content ?: throw Util.missingProperty("content", "content", reader)
        // None of these !! can throw, because every null case has already thrown above.
        return ChatRequestPayload(name!!, type!!, src!!, dst!!, priority!!, content!!)
    }
    ;
    override fun toJson(writer: JsonWriter, value_: ChatRequestPayload?) {
        // A null value is refused here; callers that need null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        writer.endObject()
    }
}
