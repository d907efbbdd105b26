/*
 * Converts RoomInviteResponseMessage to and from JSON objects through Moshi. Keys may come in any
 * order, and each value goes to a per-type delegate adapter that is fetched once from the Moshi
 * instance. fromJson gathers the six values into nullable locals and records in a bit mask which
 * of agent and realm were seen. If both were seen it calls the primary constructor; otherwise it
 * calls the Kotlin defaults constructor, cached in constructorRef, so the absent ones take their
 * declared defaults. toJson always writes all six keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

/**
 * API to parse and generate json code for [RoomInviteResponseMessage]
 */
internal class RoomInviteResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomInviteResponseMessage>() {

    /**
     * The order of these names fixes the indices that selectName returns, so when-branches 0 to 5
     * in fromJson must stay aligned with it.
     */
    private val options: Options =
        Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "id"
    )

    /**
     * One String delegate serves version, agent and realm; the "version" argument only names the
     * property for the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "version"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(),
        "timeStamp"
    )

    private val payloadAdapter: JsonAdapter<RoomInviteResponsePayload> =
        moshi.adapter(
            RoomInviteResponsePayload::class.java,
            emptySet(), "payload"
        )

    /**
     * Holds the defaults constructor, looked up on the first parse that lacks agent or realm and
     * reused afterwards; racing first calls may each do the lookup and store the result.
     */
    @Volatile
    private var constructorRef: Constructor<RoomInviteResponseMessage>? =
        null

    override fun fromJson(reader: JsonReader): RoomInviteResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null

        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomInviteResponsePayload? = null

        // Starts with every bit set; the agent branch clears bit 2 and the realm branch clears bit
        // 4, matching their parameter positions, and a still-set bit tells the defaults
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values; a repeated key overwrites
            // the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null fails here at once, while an absent key is caught
                        // only after endObject by missingProperty.
                        throw MoshiUtil.unexpectedNull(
                            "id", "id",
                            reader
                        )
                    }
                }

                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw MoshiUtil.unexpectedNull(
                            "version", "version",
                            reader
                        )
                    }
                }

                2 -> {
                    agent = stringAdapter.fromJson(reader)
                    if (agent == null) {
                        throw MoshiUtil.unexpectedNull(
                            "agent", "agent",
                            reader
                        )
                    }
                    // Clears bit 2, so -1 becomes 0xfffffffb.
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw MoshiUtil.unexpectedNull(
                            "timeStamp", "timeStamp",
                            reader
                        )
                    }
                }

                4 -> {
                    realm = stringAdapter.fromJson(reader)
                    if (realm == null) {
                        throw MoshiUtil.unexpectedNull(
                            "realm", "realm",
                            reader
                        )
                    }
                    // Clears bit 4; with agent also seen, 0xfffffffb becomes 0xffffffeb, the value
                    // tested after the loop.
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    payload = payloadAdapter.fromJson(reader)
                    if (payload == null) {
                        throw MoshiUtil.unexpectedNull(
                            "payload", "payload",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Both defaulted properties (agent, realm) were present in the JSON
        return if (mask0 == 0xffffffeb.toInt()) {
            // agent and realm can be cast without a check because the mask proves both branches
            // ran, and those branches reject null.
            RoomInviteResponseMessage(
                id = id ?: throw MoshiUtil.missingProperty(
                    "id", "id",
                    reader
                ),
                version = version ?: throw MoshiUtil.missingProperty(
                    "version", "version",
                    reader
                ),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty(
                    "timeStamp", "timeStamp",
                    reader
                ),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty(
                    "payload", "payload",
                    reader
                )

            )
        } else {
            // The parameter list is the six properties, then the int mask and the marker, which is
            // the shape Kotlin gives a constructor with default arguments.
            val localConstructor: Constructor<RoomInviteResponseMessage> =
                this.constructorRef ?: RoomInviteResponseMessage::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    RoomInviteResponsePayload::class.java,
                    Integer.TYPE, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Example: JSON with agent but no realm leaves mask0 at 0xfffffffb, so bit 4 is still
            // set and the null realm passed here is replaced by its default.
            localConstructor.newInstance(
                id ?: throw MoshiUtil.missingProperty(
                    "id", "id",
                    reader
                ),
                version ?: throw MoshiUtil.missingProperty(
                    "version", "version",
                    reader
                ),
                agent,
                timeStamp ?: throw MoshiUtil.missingProperty(
                    "timeStamp", "timeStamp",
                    reader
                ),
                realm,
                payload ?: throw MoshiUtil.missingProperty(
                    "payload", "payload",
                    reader
                ),
                /* mask */ mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null message throws instead of writing JSON null; callers wrap the adapter with nullSafe
     * to allow it.
     */
    override fun toJson(writer: JsonWriter,message: RoomInviteResponseMessage?) {
        if (message == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in a fixed order, and agent and realm are written even when they hold their
        // default values.
        writer.name("id")
        intAdapter.toJson(writer,message.id)
        writer.name("version")
        stringAdapter.toJson(writer,message.version)

        writer.name("agent")
        stringAdapter.toJson(writer,message.agent)

        writer.name("timeStamp")
        longAdapter.toJson(writer,message.timeStamp)
        writer.name("realm")
        stringAdapter.toJson(writer,message.realm)
        writer.name("payload")
        payloadAdapter.toJson(writer,message.payload)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("RoomInviteResponseMessage").append(')')
        }
    }
}
