/*
 * Reads and writes ChatAckEventMessage JSON, where id, version, timeStamp and payload are required
 * and agent and realm may be omitted so they take their constructor defaults. fromJson scans keys
 * into nullable locals and records in mask0 which defaulted parameters were actually seen. After
 * endObject it calls the primary constructor when both were seen. Otherwise it calls the Kotlin
 * default-arguments constructor by reflection with the mask, so that the class fills in whichever
 * were omitted. toJson writes all six keys, defaulted values included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ChatAckEventMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatAckEventMessage>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * stringAdapter is shared by version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<ChatAckEventPayload> =
            moshi.adapter(ChatAckEventPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<ChatAckEventMessage>? = null

    override fun fromJson(reader: JsonReader): ChatAckEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatAckEventPayload? = null
        // Set bits mark constructor parameters that keep their default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // agent is parameter index 2, so clearing bit 2 (value 4) tells the
                    // constructor not to substitute its default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "timeStamp",
                            reader)
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
                    // realm is index 4, so clearing bit 4 (value 16) does the same; with both bits
                    // cleared, -1 minus 4 minus 16 gives 0xffffffeb.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload",
                            reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both defaulted parameters were read, so the primary constructor can be used directly
        return if (mask0 == 0xffffffeb.toInt()) {
            // The casts below hold because the mask equals 0xffffffeb only when both the agent and
            // the realm branches assigned a non-null string.
            ChatAckEventMessage(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    version = version ?: throw Util.missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                    realm = realm as String,
                    payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        } else {
            // Example: JSON with realm but no agent leaves mask0 at 0xffffffef. Bit 2 is still
            // set, so this branch runs, and the constructor uses the default agent while taking
            // the parsed realm.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: ChatAckEventMessage::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, String::class.java, Long::class.javaPrimitiveType,
                            String::class.java,
                    ChatAckEventPayload::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // Required fields are still checked before the call. agent or realm may be passed as
            // null because their set mask bits make the constructor ignore them, and the trailing
            // null fills the marker parameter.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    version ?: throw Util.missingProperty("version", "version", reader),
                    agent,
                    timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                    realm,
                    payload ?: throw Util.missingProperty("payload", "payload", reader),
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, message: ChatAckEventMessage?) {
        // Callers that need nullable output must wrap this adapter with nullSafe.
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, message.id)
        writer.name("version")
        stringAdapter.toJson(writer, message.version)
        writer.name("agent")
        stringAdapter.toJson(writer, message.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, message.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, message.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, message.payload)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ChatAckEventMessage"})"
}
