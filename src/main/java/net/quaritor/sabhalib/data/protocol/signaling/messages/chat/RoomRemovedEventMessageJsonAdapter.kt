/*
 * Reads and writes RoomRemovedEventMessage as a JSON object through Moshi, delegating payload to
 * its own adapter and the scalar fields to Moshi's adapters. fromJson gathers the six keys into
 * nullable locals and records in a bit mask which of the two defaulted fields, agent and realm,
 * appeared. If both appeared, it calls the data class constructor directly. Otherwise it finds the
 * Kotlin defaults constructor by reflection, caches it in constructorRef, and passes the mask so
 * the class fills in the missing defaults. toJson always writes all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

@Suppress("unused")
class RoomRemovedEventMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomRemovedEventMessage>() {
    /**
     * Indices 0 to 5 follow the constructor's parameter order, which is why bit 2 stands for agent
     * and bit 4 for realm in the mask below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "agent",
        "timeStamp",
        "realm",
        "payload"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * This one String adapter serves version, agent and realm alike; the field name passed only
     * labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomRemovedEventPayload> =
        moshi.adapter(RoomRemovedEventPayload::class.java, emptySet(), "payload")

    /**
     * Volatile so that a constructor found by one thread is visible to others; two threads racing
     * on their first defaulted read may each repeat the same lookup before one stores it.
     */
    @Volatile
    private var constructorRef: Constructor<RoomRemovedEventMessage>? = null

    override fun fromJson(reader: JsonReader): RoomRemovedEventMessage {
        // Each defaulted parameter that is read clears its bit in the mask
        var mask0 = -1
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomRemovedEventPayload? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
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
                    if (agent == null) throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    // 0x4 is bit 2, agent's parameter position; clearing it tells the defaults
                    // constructor to keep the parsed agent instead of the default.
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw MoshiUtil.unexpectedNull(
                            "timeStamp",
                            "timeStamp",
                            reader
                        )
                    }
                }

                4 -> {
                    realm = stringAdapter.fromJson(reader)
                    if (realm == null) throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    // 0x10 is bit 4, realm's position; with both keys present the mask is -1 with
                    // 0x14 cleared, which is 0xffffffeb.
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw MoshiUtil.unexpectedNull(
                            "payload",
                            "payload",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()

        // Example: a message without realm leaves bit 4 set, giving 0xffffffef, so this test fails
        // and the reflective path runs. Either way, required keys are checked in constructor
        // order, so a missing id is reported before a missing version.
        return if (mask0 == 0xffffffeb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            RoomRemovedEventMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty(
                    "timeStamp",
                    "timeStamp",
                    reader
                ),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty(
                    "payload",
                    "payload",
                    reader
                )
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor; cache the result
            val constructor = constructorRef ?: RoomRemovedEventMessage::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                RoomRemovedEventPayload::class.java,
                Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            
            // agent and realm may be null here; for each bit still set, the constructor ignores
            // the passed value and uses the declared default, such as Unknown protocol agent. The
            // trailing null fills the marker parameter.
            constructor.newInstance(
                id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw MoshiUtil.missingProperty(
                    "timeStamp",
                    "timeStamp",
                    reader
                ),
                realm,
                payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        message: RoomRemovedEventMessage?,
    ) {
        // Null is refused unless the adapter is wrapped with nullSafe(), which handles null before
        // this method is reached.
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written, defaults included, so parsing a message that lacked agent or
        // realm and writing it again adds those keys with their default values.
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

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("RoomRemovedEventMessage").append(')')
        }
    }
}
