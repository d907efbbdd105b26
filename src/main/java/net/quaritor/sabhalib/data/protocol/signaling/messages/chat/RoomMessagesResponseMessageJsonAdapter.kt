/*
 * Converts RoomMessagesResponseMessage to and from JSON with Moshi. One String adapter is shared
 * by version, agent and realm, and payload is delegated to its own adapter. fromJson collects the
 * six fields in any order and clears a mask bit when agent or realm is read, because those two
 * have declared defaults. When both are present it calls the constructor directly; otherwise it
 * uses a cached reflective constructor that receives the mask, so the defaults fill the gaps.
 * toJson writes all six keys, defaulted ones included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class RoomMessagesResponseMessageJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RoomMessagesResponseMessage>() {

    /**
     * Positions in this list are the indices selectName returns; -1 means a name outside the list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(), "id")

    /**
     * Shared by version, agent and realm, since all three are non-null Strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "version")

    private val timeStampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomMessagesResponsePayload> = moshi.adapter(RoomMessagesResponsePayload::class.java, setOf(), "payload")

    /**
     * Holds the constructor that takes the extra mask and marker arguments; it is set on the first
     * use of the defaults path and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<RoomMessagesResponseMessage>? = null

    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("RoomMessagesResponseMessage").append(')') }

    override fun fromJson(reader: JsonReader): RoomMessagesResponseMessage {
        // Bit n stands for constructor parameter n. Only bit 2 (agent) and bit 4 (realm) are ever
        // cleared, since those are the parameters with defaults.
        var mask = -1
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomMessagesResponsePayload? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version", reader)
                }
                2 -> {
                    // Clearing 4, which is 1 shl 2, marks parameter 2, agent, as supplied.
                    agent = stringAdapter.fromJson(reader) ?: throw unexpectedNull("agent", "agent", reader)
                    // $mask is inverted
                    mask = mask and 4.inv()
                }
                3 -> {
                    timeStamp = this.timeStampAdapter.fromJson(reader) ?: throw unexpectedNull("timeStamp", "timeStamp", reader)
                }
                4 -> {
                    // Clearing 16, which is 1 shl 4, marks parameter 4, realm, as supplied.
                    realm = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realm", "realm", reader)
                    // $mask is inverted
                    mask = mask and 16.inv()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw unexpectedNull("payload", "payload", reader)
                }
            }
        }
        reader.endObject()
        // -1 with the bits for 4 and 16 cleared gives -21, so this branch runs only when both
        // agent and realm were read. With agent present but no realm, the mask is -5 and the else
        // branch runs.
        if (mask == -21) {
            // $mask is inverted
            if (id == null) {
                throw missingProperty("id", "id", reader)
            } else if (version == null) {
                throw missingProperty("version", "version", reader)
            } else if (timeStamp == null) {
                throw missingProperty("timeStamp", "timeStamp", reader)
            } else if (payload == null) {
                throw missingProperty("payload", "payload", reader)
            } else {
                // The casts hold because mask -21 means both values were assigned non-null.
                return RoomMessagesResponseMessage(id, version, agent as String, timeStamp, realm as String, payload)
            }
        } else {
            // The lookup matches the Kotlin constructor for defaults: the six parameters, then an
            // int mask and the marker. Concurrent first calls may each look it up, and the last
            // store wins.
            val localConstructor: Constructor<RoomMessagesResponseMessage> = this.constructorRef ?: RoomMessagesResponseMessage::class.java.getDeclaredConstructor(
                            Int::class.javaPrimitiveType,
                            String::class.java,
                            String::class.java,
                            Long::class.javaPrimitiveType,
                            String::class.java,
                            RoomMessagesResponsePayload::class.java,
                            Int::class.javaPrimitiveType,
                            DEFAULT_CONSTRUCTOR_MARKER
                    ).apply { this@RoomMessagesResponseMessageJsonAdapter.constructorRef = this }
            // agent and realm may be null here; their bits are still set in the mask, so the
            // constructor substitutes their declared defaults. Required fields are checked in
            // argument order, and the trailing null fills the marker parameter.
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
    }

    override fun toJson(writer: JsonWriter, value: RoomMessagesResponseMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, so a defaulted agent or realm appears in the output with its
        // default value.
        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value.agent)
        writer.name("timeStamp")
        this.timeStampAdapter.toJson(writer, value.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)
        writer.name("payload")
        this.payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

}
