/*
 * Converts ChatHistoryRequestPayload to and from a JSON object with the keys name, type, src, dst
 * and priority. Each value goes through an adapter obtained from Moshi for its property type, and
 * src and dst share one endpoint adapter. Reading requires all five keys and skips unknown ones.
 * Writing emits all five in the same order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import solsaRen.signaling.MessageEndPoint

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

class ChatHistoryRequestPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatHistoryRequestPayload>() {
    /**
     * selectName returns 0 to 4 for these names in this order, so any change here needs the same
     * change in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "type", "src", "dst", "priority")
    private val nameAdapter: JsonAdapter<MessageName> = moshi.adapter(MessageName::class.java,
        emptySet(), "name")
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java,
        emptySet(), "type")
    /**
     * Serves both src and dst, since both properties are MessageEndPoint.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> = moshi.adapter(MessageEndPoint::class.java,
        emptySet(), "src")
    private val priorityAdapter: JsonAdapter<MessagePriority> = moshi.adapter(MessagePriority::class.java,
        emptySet(), "priority")
    
    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChatHistoryRequestPayload").append(')') 
    }
    
    override fun fromJson(reader: JsonReader): ChatHistoryRequestPayload {
        // Null means the key has not been read yet; no property has a default, so no mask is kept
        // and the constructor is called directly.
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull; a duplicate key overwrites
                // the earlier value.
                0 -> name = nameAdapter.fromJson(reader) ?: throw unexpectedNull("name",
                    "name", reader)
                1 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type",
                    "type", reader)
                2 -> src = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("src",
                    "src", reader)
                3 -> dst = endPointAdapter.fromJson(reader) ?: throw unexpectedNull("dst",
                    "dst", reader)
                4 -> priority = priorityAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priority", "priority", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here with missingProperty. The checks run in
        // parameter order, so if both type and dst are absent the error names type.
        return ChatHistoryRequestPayload(
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            src = src ?: throw missingProperty("src", "src", reader),
            dst = dst ?: throw missingProperty("dst", "dst", reader),
            priority = priority ?: throw missingProperty("priority", "priority", reader)
        )
    }

    /**
     * Keys come out in the same order as options, with src and dst both written by
     * endPointAdapter.
     */
    override fun toJson(writer: JsonWriter, payload: ChatHistoryRequestPayload?) {
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, payload.name)
        writer.name("type")
        typeAdapter.toJson(writer, payload.type)
        writer.name("src")
        endPointAdapter.toJson(writer, payload.src)
        writer.name("dst")
        endPointAdapter.toJson(writer, payload.dst)
        writer.name("priority")
        priorityAdapter.toJson(writer, payload.priority)
        writer.endObject()
    }
}
