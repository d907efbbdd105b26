/*
 * Converts a PongResponseMessage to and from a JSON object with six keys. The nested payload goes
 * to the PongResponsePayload adapter, and the three string fields share one String adapter. agent
 * and realm have constructor defaults, so fromJson tracks in a bit mask which of them were
 * present. When both were present it calls the ordinary constructor; otherwise it calls the
 * Kotlin-generated defaults constructor, which is found by reflection once and cached in a
 * volatile field, so absent keys take their declared defaults. toJson always writes all six keys,
 * defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

/**
 * The JsonAdapter for the [PongResponseMessage] class.
 *
 * @param moshi The [Moshi] serialisation context used to generate the adapter.
 */
class PongResponseMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PongResponseMessage>()
{
    /**
     * The property names to select from the JSON stream.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "version",
            "agent",
            "timeStamp",
            "realm",
            "payload",
        )
    
    /**
     * Adapter for reading / writing the [PongResponseMessage.id] field.
     */
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "id")
    
    /**
     * Adapter for reading / writing the version, agent and realm fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "version")
    
    /**
     * Adapter for reading / writing the [PongResponseMessage.timeStamp] field.
     */
    private val timeStampAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "timeStamp")
    
    /**
     * Adapter for reading / writing a [PongResponsePayload] instance.
     */
    private val payloadAdapter: JsonAdapter<PongResponsePayload> =
        moshi.adapter(PongResponsePayload::class.java, kotlin.collections.emptySet(), "payload")
    
    /**
     * The constructor reference for the [PongResponseMessage] class.
     */
    @Volatile
    private var constructorRef: Constructor<PongResponseMessage>? = null
    
    /**
     * Each key fills a nullable local. mask0 starts with every bit set and loses the bit at a
     * defaulted parameter's position once that key is read, so after the loop it records which
     * defaults are still needed.
     */
    override fun fromJson(reader: JsonReader): PongResponseMessage
    {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: PongResponsePayload? = null
        var localConstructor: Constructor<PongResponseMessage>? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext())
        {
            // The returned index follows the options order, from 0 for id through 5 for payload,
            // or -1 for an unlisted key.
            when (reader.selectName(options))
            {
                // Read in the id
                0 ->
                {
                    // A present key holding JSON null is rejected here; an absent key is only
                    // caught after the loop.
                    id = idAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id",
                            "id",
                            reader)
                }
                
                // Read in the version
                1 ->
                {
                    version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version",
                            "version",
                            reader)
                }
                
                // Read in the agent
                2 ->
                {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent",
                            "agent",
                            reader)
                    // 0x4 is bit 2, which matches agent's zero-based position among the
                    // constructor parameters.
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                
                // Read in the timeStamp
                3 ->
                {
                    timeStamp = timeStampAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp",
                            "timeStamp",
                            reader)
                }
                
                // Read in the realm
                4 ->
                {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm",
                            "realm",
                            reader)
                    // 0x10 is bit 4, which matches realm's position; clearing both bits gives -1 -
                    // 4 - 16 = -21, the value tested after the loop.
                    mask0 = mask0 and 0x0000_0010.inv()
                }
                
                // Read in the payload
                5 ->
                {
                    payload = payloadAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                }
                
                // Property not found in the JSON stream
                -1 ->
                {
                    // Consumes both the unknown key and its whole value, so reading continues at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both defaulted properties were read, so the primary constructor can be used
        if (mask0 == -21)
        {
            // The casts of agent and realm cannot fail on this path, because a cleared bit means a
            // non-null value was assigned.
            @Suppress("UNCHECKED_CAST") return PongResponseMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version",
                        "version",
                        reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp",
                        "timeStamp",
                        reader),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
            )
        } else
        {
            // The constructor lookup is done once and then reused; if two threads race here, each
            // finds the same constructor and stores an equivalent reference.
            localConstructor = this.constructorRef
            if (localConstructor == null)
            {
                // The parameter list is the six properties in declaration order, then the Int mask
                // and the DefaultConstructorMarker that Kotlin adds for constructors with default
                // arguments. timeStamp uses the primitive long because the property is a non-null
                // Long.
                localConstructor = PongResponseMessage::class.java.getDeclaredConstructor(Int::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        PongResponsePayload::class.java,
                        Int::class.javaPrimitiveType,
                        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // agent and realm are passed as read, possibly null, and the constructor replaces each
            // one whose mask bit is still set with its default. For example, JSON with agent but
            // no realm gives mask0 = -1 and not 4 = -5; bit 4 stays set, so realm becomes
            // realm.service.example. The trailing null fills the marker slot.
            return localConstructor.newInstance(id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                    version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                    agent,
                    timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                    realm,
                    payload ?: throw MoshiUtil.missingProperty("payload",
                            "payload",
                            reader),
                    mask0,
                    null)
        }
    }
    
    /**
     * Writes agent and realm even when they hold default values, so a round trip keeps them
     * explicit in the JSON.
     */
    override fun toJson(writer: JsonWriter, value: PongResponseMessage?)
    {
        if (value == null)
        {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value.agent)
        writer.name("timeStamp")
        timeStampAdapter.toJson(writer, value.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }
    
    /**
     * 41 is the exact length of the result: 21 for the prefix, 19 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PongResponseMessage").append(')') 
    }
}
