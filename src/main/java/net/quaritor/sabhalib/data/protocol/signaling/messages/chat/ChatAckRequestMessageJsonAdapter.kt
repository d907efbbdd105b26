/*
 * Reads and writes ChatAckRequestMessage JSON, where agent and realm may be absent and then take
 * the class defaults. fromJson records in a bit mask which of those two keys appeared. When both
 * did, it calls the ordinary constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor by reflection, passing the mask so the defaults fill the gaps. That constructor is
 * looked up once and cached in constructorRef, and toJson always writes all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatAckRequestMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckRequestMessage>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * One String adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")
    private val timeStampAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")
    private val payloadAdapter: JsonAdapter<ChatAckRequestPayload> =
        moshi.adapter(ChatAckRequestPayload::class.java, emptySet(), "payload")

    override fun fromJson(reader: JsonReader): ChatAckRequestMessage {
        reader.beginObject()
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatAckRequestPayload? = null

        // Value 4 stands for agent (parameter 2) and value 16 for realm (parameter 4); a bit still
        // set means that parameter takes its default.
        var mask0 = -1 // A bit is cleared once its defaulted parameter is present.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> version =
                    stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("agent", "agent", reader)
                    // Clearing value 4 marks agent as supplied, and it happens only after a
                    // non-null value was read.
                    mask0 = mask0 and 4.inv()
                }
                3 -> timeStamp = timeStampAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> payload =
                    payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both optional keys present, the mask is -1 with 4 and 16 cleared, which is -21, so
        // no default is needed.
        if (mask0 == -21) {
            // The casts hold because each mask bit is cleared only after its variable received a
            // non-null value.
            @Suppress("CAST_NEVER_SUCCEEDS")
            return ChatAckRequestMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader),
            )
        }

        // Reflectively invoke the synthetic defaults constructor.
        val constructor = this.constructorRef ?:
            ChatAckRequestMessage::class.java.getDeclaredConstructor(
                Int::class.java,
                String::class.java,
                String::class.java,
                Long::class.java,
                String::class.java,
                ChatAckRequestPayload::class.java,
                Int::class.java,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }

        // The arguments mirror the class constructor, followed by the mask and a marker argument
        // passed as null. Example: agent absent and realm present gives mask0 = -1 with 16
        // cleared, which is -17. Value 4 stays set, so the constructor ignores the null agent and
        // uses its default while keeping the realm that was read.
        val result = constructor.newInstance(
            id ?: throw missingProperty("id", "id", reader), // 0
            version ?: throw missingProperty("version", "version", reader), // 1
            agent, // 2
            timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
            realm, // 4
            payload ?: throw missingProperty("payload", "payload", reader), // 5
            mask0,
            null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, message: ChatAckRequestMessage?) {
        // Null messages are rejected; a nullable slot goes through nullSafe.
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, message.id)
        writer.name("version")
        stringAdapter.toJson(writer, message.version)
        writer.name("agent")
        stringAdapter.toJson(writer, message.agent)
        writer.name("timeStamp")
        timeStampAdapter.toJson(writer, message.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, message.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, message.payload)
        writer.endObject()
    }

    /**
     * Capacity 43 matches the label length: 21 prefix characters, 21 for the type name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ChatAckRequestMessage").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<ChatAckRequestMessage>? = null
}
