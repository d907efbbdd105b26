/*
 * Converts PeerMediaStateEventMessage to and from a JSON object with six keys, taking Int, Long,
 * String and payload adapters from the given Moshi instance. fromJson reads keys in any order,
 * skips unknown ones and rejects explicit nulls. Reading agent or realm clears that property's bit
 * in a mask. If both were read, the primary constructor is called; otherwise the reflectively
 * found and cached defaults constructor gets the mask, so an absent agent or realm takes its
 * declared default. toJson writes every property in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

class PeerMediaStateEventMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeerMediaStateEventMessage>() {
    /**
     * Each option index equals the constructor parameter index (id 0 through payload 5), which is
     * why agent and realm map to mask bits 2 and 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * One String adapter serves version, agent and realm, since all three are plain String values.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<PeerMediaStateEventPayload> =
        moshi.adapter<PeerMediaStateEventPayload>(PeerMediaStateEventPayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<PeerMediaStateEventMessage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"PeerMediaStateEventMessage"})"

    @Suppress("UncheckedCast")
    override fun fromJson(reader: JsonReader): PeerMediaStateEventMessage {
        // All bits set means every parameter that has a default uses it until its key is read.
        var mostSpecificMask = -1
        return reader.run {
            var id = null as Int?
            var version = null as String?
            var timeStamp = null as Long?
            var realm = null as String?
            var payload = null as PeerMediaStateEventPayload?
            var agent = null as String?
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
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
                        // Clears bit 2 (value 4), matching agent's position as the third
                        // constructor parameter.
                        mostSpecificMask = mostSpecificMask and 4.inv()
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
                        // Clears bit 4 (value 16) for realm, the fifth constructor parameter.
                        mostSpecificMask = mostSpecificMask and 16.inv()
                    }
                    5 -> {
                        payload = payloadAdapter.fromJson(reader)
                        if (payload == null) {
                            throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                        }
                    }
                }
            }
            endObject()
            // -1 with bits 4 and 16 cleared is -21, reached only when both agent and realm were
            // read. For example, JSON with agent but no realm gives -1 and not 4, which is -5, so
            // the else branch runs and realm takes its default.
            if (mostSpecificMask == -21) {
                // Reaching this branch means agent and realm were both read as non-null, so these
                // casts succeed.
                PeerMediaStateEventMessage(
                    id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                    version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                    realm = realm as String,
                    payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
                )
            } else {
                // The parameter types list the six properties, then the int mask and
                // MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER, matching the signature Kotlin gives the
                // defaults constructor.
                constructorRef =
                    constructorRef
                        ?: PeerMediaStateEventMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                                                                                         String::class.java,
                                                                                         String::class.java,
                                                                                         Long::class.javaPrimitiveType,
                                                                                         String::class.java,
                                                                                         PeerMediaStateEventPayload::class.java,
                                                                                         Int::class.javaPrimitiveType,
                                                                                         MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                // Required values are checked in parameter order, so the first missing one of id,
                // version, timeStamp and payload is reported. agent and realm may be null here,
                // because their set bits make the constructor use the defaults.
                val result = constructorRef!!.newInstance(
                    id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                    version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                    agent,
                    timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                    realm,
                    payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                    mostSpecificMask,
                    null
                )
                result
            }
        }
    }

    /**
     * Writes all six keys, including agent and realm even when they hold their defaults, so the
     * output always carries them.
     */
    override fun toJson(writer: JsonWriter, value: PeerMediaStateEventMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("agent")
        stringAdapter.toJson(writer, value.agent)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }
}
