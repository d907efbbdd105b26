/*
 * Reads and writes ChatRequestMessage as a JSON object with six keys, falling back to the data
 * class defaults for agent and realm when they are absent. fromJson collects fields into nullable
 * locals while a bitmask records which defaulted parameters were seen. It then either calls the
 * constructor directly or, when a default is needed, goes through Kotlin's synthetic defaults
 * constructor, which is looked up by reflection once and cached. toJson always writes every key,
 * defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class ChatRequestMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatRequestMessage>() {
    /**
     * selectName returns 0 to 5 for these keys in this order and -1 for anything else, so the
     * order must match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * This one String adapter serves version, agent and realm alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "version")

    private val timeStampAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<ChatRequestPayload> =
        moshi.adapter<ChatRequestPayload>(ChatRequestPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<ChatRequestMessage>? = null

    override fun fromJson(reader: JsonReader): ChatRequestMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatRequestPayload? = null
        // Every bit starts set, meaning "use the default", and a bit is cleared when its parameter
        // is read; bits follow constructor parameter positions, so agent at position 2 is 0x4 and
        // realm at position 4 is 0x10.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    agent = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("agent", "agent", reader)
                    // Example: -1 with bit 0x4 cleared becomes -5; if realm is read as well,
                    // clearing 0x10 then gives -21.
                    mask = mask and 0x00000004.inv()
                }
                3 -> timeStamp = timeStampAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timeStamp", "timeStamp", reader)
                4 -> {
                    realm = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("realm", "realm", reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> payload = payloadAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("payload", "payload", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -21 means both defaulted parameters (agent and realm) were present in the JSON.
        if (mask == -21) {
            // Both casts hold because the mask only reaches -21 once agent and realm have been
            // assigned non-null values.
            @Suppress("UNCHECKED_CAST")
            return ChatRequestMessage(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
            )
        } else {
            // The synthetic constructor takes the six parameters, then the mask, then a marker
            // argument; set bits in the mask tell it which parameters to replace with their
            // declared defaults.
            var localConstructor: Constructor<ChatRequestMessage>? = this.constructorRef
            if (localConstructor == null) {
                localConstructor = ChatRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    String::class.java, ChatRequestPayload::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // A null agent or realm reaches this call only while its mask bit is still set, so the
            // constructor substitutes the default; e.g. with only agent read the mask is -5 and
            // realm takes its declared default, while the trailing null fills the marker slot.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw Util.missingProperty("payload", "payload", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChatRequestMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Agent and realm are written even when they equal their defaults, so reading this output
        // back clears both mask bits and takes the direct constructor path.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        timeStampAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ChatRequestMessage").append(')')
    }
}
