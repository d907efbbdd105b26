/*
 * Converts a PingRequestPayload to and from a JSON object with the keys name, type, src, dst and
 * priority. At construction it asks the Moshi instance for one delegate adapter per property type,
 * and a single endpoint adapter serves both src and dst. fromJson matches keys through the options
 * table, so the order of that table must match the when branches. toJson writes the keys in a
 * fixed order. Every property is required and non-null in both directions, and unknown keys are
 * skipped when reading.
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

/**
 * [JsonAdapter] specialization for serialising [PingRequestPayload] to and from JSON.
 *
 * @param moshi The [Moshi] serialisation context used to generate the adapter.
 */
class PingRequestPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PingRequestPayload>()
{
    /**
     * The property names to select from the JSON stream.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "type",
            "src",
            "dst",
            "priority",
        )
    
    /**
     * Adapter for reading / writing a [MessageName] instance.
     */
    private val nameAdapter: JsonAdapter<MessageName> =
        moshi.adapter(MessageName::class.java, kotlin.collections.emptySet(), "name")
    
    /**
     * Adapter for reading / writing a [MessageType] instance.
     */
    private val typeAdapter: JsonAdapter<MessageType> =
        moshi.adapter(MessageType::class.java, kotlin.collections.emptySet(), "type")
    
    /**
     * Adapter for reading / writing a [MessageEndPoint] instance.
     */
    private val endPointAdapter: JsonAdapter<MessageEndPoint> =
        moshi.adapter(MessageEndPoint::class.java, kotlin.collections.emptySet(), "src")
    
    /**
     * Adapter for reading / writing a [MessagePriority] instance.
     */
    private val priorityAdapter: JsonAdapter<MessagePriority> =
        moshi.adapter(MessagePriority::class.java, kotlin.collections.emptySet(), "priority")
    
    /**
     * Each property goes into a nullable local as its key appears, so keys may arrive in any
     * order, and a repeated key overwrites the earlier value. The required-property checks run
     * only after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): PingRequestPayload
    {
        var name: MessageName? = null
        var type: MessageType? = null
        var src: MessageEndPoint? = null
        var dst: MessageEndPoint? = null
        var priority: MessagePriority? = null
        reader.beginObject()
        while (reader.hasNext())
        {
            // selectName returns the position of the matched key in options, so 0 is name and 4 is
            // priority; it returns -1 when the key is not listed there.
            when (reader.selectName(options))
            {
                // Read in the name property
                0 ->
                {
                    // A present key holding JSON null is rejected here, at once. An absent key is
                    // reported later by missingProperty.
                    name = nameAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("name",
                            "name",
                            reader)
                }
                
                // Read in the type property
                1 ->
                {
                    type = typeAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type",
                            "type",
                            reader)
                }
                
                // Read in the src property
                2 ->
                {
                    src = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("src",
                            "src",
                            reader)
                }
                
                // Read in the dst property
                3 ->
                {
                    // Reuses the src adapter, since both endpoints share the MessageEndPoint type.
                    dst = endPointAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dst",
                            "dst",
                            reader)
                }
                
                // Read in the priority property
                4 ->
                {
                    priority = priorityAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("priority",
                            "priority",
                            reader)
                }
                
                // Property not found in the JSON stream
                -1 ->
                {
                    // Both the unknown key and its value must be consumed, or the next hasNext or
                    // selectName would read from the wrong position.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so when several keys are absent the error names the
        // first of name, type, src, dst and priority.
        name ?: throw MoshiUtil.missingProperty("name", "name", reader)
        type ?: throw MoshiUtil.missingProperty("type", "type", reader)
        src ?: throw MoshiUtil.missingProperty("src", "src", reader)
        dst ?: throw MoshiUtil.missingProperty("dst", "dst", reader)
        priority ?: throw MoshiUtil.missingProperty("priority", "priority", reader)
        // The !! operators cannot throw here, because each null case was already turned into an
        // exception above.
        return PingRequestPayload(
            name = name!!,
            type = type!!,
            src = src!!,
            dst = dst!!,
            priority = priority!!,
        )
    }
    
    override fun toJson(writer: JsonWriter, value: PingRequestPayload?)
    {
        if (value == null)
        {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Emits keys in the same order as options, with no null checks, since the payload
        // properties are non-null.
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
        writer.endObject()
    }
    
    /**
     * The capacity of 40 is the exact length of the result: 21 characters for the prefix, 18 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PingRequestPayload").append(')') 
    }
}
