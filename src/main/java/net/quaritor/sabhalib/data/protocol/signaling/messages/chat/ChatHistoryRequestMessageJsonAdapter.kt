/*
 * Converts ChatHistoryRequestMessage to and from a JSON object with six keys, passing each value
 * to an adapter fetched from the Moshi instance when the adapter is built. Reading collects values
 * into nullable locals and uses a bit mask to track whether the defaulted agent and realm keys
 * appeared. It then builds the message through the plain constructor, or through Kotlin's
 * default-argument constructor, which is found by reflection and cached. Writing emits all six
 * keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatHistoryRequestMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatHistoryRequestMessage>() {
    /**
     * Key order fixes the indexes that selectName returns, so the when branches in fromJson must
     * follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "version", "agent", "timeStamp",
        "realm", "payload"
    )
    /**
     * Adapters are resolved once here; stringAdapter serves version, agent and realm alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "id"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "version"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "timeStamp"
    )
    private val payloadAdapter: JsonAdapter<ChatHistoryRequestPayload> = moshi.adapter(
        ChatHistoryRequestPayload::class.java,
        emptySet(), "payload"
    )
    /**
     * Filled on the first read that lacks agent or realm; two threads may both look it up, and
     * each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ChatHistoryRequestMessage>? = null
    
    /**
     * Capacity 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChatHistoryRequestMessage").append(')') 
    }
    
    override fun fromJson(reader: JsonReader): ChatHistoryRequestMessage {
        // Null means not seen yet. An explicit JSON null throws unexpectedNull at once, while a
        // key that never appears throws missingProperty after the object ends. A repeated key
        // keeps its last value.
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatHistoryRequestPayload? = null
        // Each parameter with a default value clears its bit once it has been read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "agent", "agent", reader)
                    // agent is constructor parameter 2, so it owns bit 4 (1 shl 2).
                    mask = mask and 4.inv()
                }
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "realm", "realm", reader)
                    // realm is constructor parameter 4, so it owns bit 0x10 (1 shl 4).
                    mask = mask and 0x10.inv()
                }
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "payload", "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -21 is -1 with 4 and 16 cleared (-1 - 4 - 16).
        if (mask == -21) {
            // Both agent and realm were read, so the constructor can be called directly.
            return ChatHistoryRequestMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader)
            )
        }
        // Let the synthetic constructor fill in the defaults of the missing parameters.
        val localConstructor: Constructor<ChatHistoryRequestMessage> = constructorRef
            ?: ChatHistoryRequestMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, String::class.java, ChatHistoryRequestPayload::class.java,
                Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Kotlin's default constructor uses the default for a defaulted parameter whose bit is set
        // and ignores the null passed for it. For example, if only agent was read, mask is -1 and
        // not 4, which is -5; bit 0x10 is still set, so realm gets its default. The final null
        // fills the marker parameter.
        return localConstructor.newInstance(
            id ?: throw missingProperty("id", "id", reader),
            version ?: throw missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw missingProperty("payload", "payload", reader),
            mask,
            null
        )
    }

    /**
     * Writes agent and realm even when they hold their defaults, so a round trip always produces
     * all six keys; a null value throws because this adapter does not accept null.
     */
    override fun toJson(writer: JsonWriter, value_: ChatHistoryRequestMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }
}
