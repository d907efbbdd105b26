/*
 * Converts UsersResponseMessage to and from a JSON object, handing each value to an adapter taken
 * from the supplied Moshi. Reading collects the six keys into nullable locals and uses a bit mask
 * to track whether agent and realm appeared. If both appeared, the primary constructor is called
 * directly; otherwise a defaults constructor, found by reflection and cached in constructorRef,
 * fills in the missing ones. Writing always emits all six keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class UsersResponseMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UsersResponseMessage>() {
    /**
     * selectName returns positions in this list, so the when branches 0 to 5 must keep this same
     * order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<UsersResponsePayload> =
        moshi.adapter(UsersResponsePayload::class.java, emptySet(), "payload")

    /**
     * Filled on the first message that lacks agent or realm; concurrent first calls may each look
     * the constructor up, and any result that ends up stored is an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UsersResponseMessage>? = null

    override fun fromJson(reader: JsonReader): UsersResponseMessage {
        reader.beginObject()

        // Starts with every bit set; bits 2 and 4 match the parameter positions of agent and
        // realm, and a bit still set at construction asks for that parameter's default value.
        var mask: Int = -1
        var id: Int? = null
        var version: String? = null
        var agentRaw: String? = null
        var timeStamp: Long? = null
        var realmRaw: String? = null
        var payload: UsersResponsePayload? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // id: Int (non-null)
                0 -> id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)

                // version: String (non-null)
                1 -> version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                    "version",
                    "version",
                    reader
                )

                // agent: String (non-null) -> mask bit 2 cleared
                2 -> {
                    agentRaw = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "agent",
                        "agent",
                        reader
                    )
                    // Clears bit 2, so -1 becomes -5.
                    mask = mask and 0b100.inv().toInt()
                }

                // timeStamp: Long (non-null)
                3 -> timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                    "timeStamp",
                    "timeStamp",
                    reader
                )

                // realm: String (non-null) -> mask bit 4 cleared
                4 -> {
                    realmRaw = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                        "realm",
                        "realm",
                        reader
                    )
                    // Clears bit 4, so after both keys the mask is -1 minus 4 minus 16, which is
                    // -21.
                    mask = mask and 0b10000.inv().toInt()
                }

                // payload: UsersResponsePayload (non-null)
                5 -> payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull(
                    "payload",
                    "payload",
                    reader
                )
            }
        }

        reader.endObject()

        // -0b10101 is -21, the value left when exactly bits 2 and 4 have been cleared. With only
        // realm read the mask is -17, so control falls through to the reflective path.
        if (mask == -0b10101) { // agent and realm both present
            // Required values are checked only after endObject, so a missing one is reported once
            // the whole object has been consumed.
            val idVal = id ?: throw MoshiUtil.missingProperty("id", "id", reader)
            val verVal = version ?: throw MoshiUtil.missingProperty("version", "version", reader)
            val tsVal = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader)
            val payVal = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)

            // The casts on agentRaw and realmRaw cannot fail here, since the mask proves both were
            // assigned.
            return UsersResponseMessage(
                id = idVal,
                version = verVal,
                agent = agentRaw as String,
                timeStamp = tsVal,
                realm = realmRaw as String,
                payload = payVal,
            )
        }

        val cached = constructorRef
        // The signature is the six properties in order, then an Int mask and the marker class; if
        // UsersResponseMessage has no such constructor, getDeclaredConstructor throws
        // NoSuchMethodException.
        val ctor = cached ?: UsersResponseMessage::class.java
            .getDeclaredConstructor(
                Int::class.java,          // id
                String::class.java,       // version
                String::class.java,       // agent
                Long::class.java,         // timeStamp
                String::class.java,       // realm
                UsersResponsePayload::class.java,     // payload
                Int::class.javaPrimitiveType,                         // mask
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER             // marker
            )
            .also { constructorRef = it }

        val values: Array<Any?> = arrayOfNulls<Any?>(8)
        // id, version, timeStamp and payload have no fallback, so their absence throws on this
        // path too.
        values[0] = id ?: throw MoshiUtil.missingProperty("id", "id", reader)
        values[1] = version ?: throw MoshiUtil.missingProperty("version", "version", reader)
        values[2] = agentRaw // null when absent; mask bit set tells ctor to default it
        values[3] = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader)
        values[4] = realmRaw
        values[5] = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
        values[6] = mask
        values[7] = null // DefaultConstructorMarker

        // Example: realm present and agent absent gives mask -17 with bit 2 set, so slot 2 holds
        // null and the constructor substitutes agent's default.
        return ctor.newInstance(*values)
    }

    /**
     * Values defaulted while reading are written like any other, so the output always contains all
     * six keys.
     */
    override fun toJson(writer: JsonWriter, value_: UsersResponseMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("version"); stringAdapter.toJson(writer, value_.version)
        writer.name("agent"); stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp"); longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm"); stringAdapter.toJson(writer, value_.realm)
        writer.name("payload"); payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(42).append("GeneratedJsonAdapter(").append("UsersResponseMessage").append(')').toString()
}
