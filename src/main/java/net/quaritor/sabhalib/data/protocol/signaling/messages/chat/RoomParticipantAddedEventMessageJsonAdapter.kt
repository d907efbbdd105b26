/*
 * Converts RoomParticipantAddedEventMessage to and from a JSON object with the keys id, version,
 * agent, timeStamp, realm and payload, using Moshi adapters looked up once per adapter instance.
 * Reading walks the object once, keeps each known value in a local and skips unknown keys. It then
 * builds the message with the plain constructor when agent and realm were both read, and otherwise
 * with the default-arguments constructor found by reflection and cached in constructorRef. An
 * explicit JSON null for a key fails as unexpectedNull, and an absent required key fails as
 * missingProperty.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [RoomParticipantAddedEventMessage].
 */
class RoomParticipantAddedEventMessageJsonAdapter(moshi: Moshi) :
        JsonAdapter<RoomParticipantAddedEventMessage>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson must keep
     * the same order; a key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
            "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One String adapter is shared by version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomParticipantAddedEventPayload> =
            moshi.adapter(RoomParticipantAddedEventPayload::class.java, emptySet(), "payload")

    /**
     * Holds the default-arguments constructor after the first reflective lookup; concurrent first
     * calls may each look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<RoomParticipantAddedEventMessage>? = null

    override fun fromJson(reader: JsonReader): RoomParticipantAddedEventMessage {
        reader.beginObject()
        // Bit i stays set while the i-th constructor parameter should take its default; only agent
        // (bit 2, 0x4) and realm (bit 4, 0x10) ever get their bits cleared, so only those two are
        // treated as optional.
        var mask0 = -1
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomParticipantAddedEventPayload? = null
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw MoshiUtil.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw MoshiUtil.unexpectedNull("version", "version", reader)
                    }
                }

                2 -> {
                    agent = stringAdapter.fromJson(reader)
                    if (agent == null) {
                        throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    }
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                    }
                }

                4 -> {
                    realm = stringAdapter.fromJson(reader)
                    if (realm == null) {
                        throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                    }
                }

                -1 -> {
                    // Consumes an unknown key and its whole value so the loop resumes on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -21 is -1 with bits 0x4 and 0x10 cleared, which happens only when both agent and realm
        // were read, so every argument is known and the plain constructor can be called; agent
        // present but realm absent leaves -5 and takes the reflective branch.
        if (mask0 == -21) {
            if (id == null) {
                throw MoshiUtil.missingProperty("id", "id", reader)
            }
            if (version == null) {
                throw MoshiUtil.missingProperty("version", "version", reader)
            }
            if (timeStamp == null) {
                throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader)
            }
            if (payload == null) {
                throw MoshiUtil.missingProperty("payload", "payload", reader)
            }
            // The casts hold because the mask proves agent and realm were assigned non-null
            // values.
            return RoomParticipantAddedEventMessage(id, version, agent as String, timeStamp,
                realm as String, payload)
        } else {
            val localConstructor: Constructor<RoomParticipantAddedEventMessage>? =
                constructorRef
            // The looked-up signature is the six properties, then the int mask, then the marker
            // type, matching the parameter list Kotlin gives constructors with default arguments.
            val finalConstructor = if (localConstructor == null) {
                val localConstructor2 =
                        RoomParticipantAddedEventMessage::class.java.getDeclaredConstructor(
                                Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java, Long::class.javaPrimitiveType, String::class.java,
                        RoomParticipantAddedEventPayload::class.java, Int::class.javaPrimitiveType,
                        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor2
                localConstructor2
            } else {
                localConstructor
            }
            // An absent agent or realm is passed as null here, and its still-set mask bit makes
            // the constructor use the declared default instead; the trailing null fills the marker
            // parameter.
            return finalConstructor.newInstance(id ?: throw MoshiUtil.missingProperty("id", "id",
                reader), version ?: throw MoshiUtil.missingProperty("version", "version", reader), agent,
                timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp",
                        reader),
                realm, payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader), mask0,
                    null)
        }
    }

    /**
     * Writes all six keys even though agent and realm may be absent on read; a null value throws
     * instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RoomParticipantAddedEventMessage?) {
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

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("RoomParticipantAddedEventMessage").append(')')
    }
}
