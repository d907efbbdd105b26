/*
 * Converts RoomExitEventMessage to and from JSON by reading the six keys in any order into
 * nullable locals and then constructing the message. Agent and realm have Kotlin default values,
 * so reading tracks in an Int bitmask whether each one appeared. When both appeared, the ordinary
 * constructor is called. Otherwise the defaults-aware constructor is found by reflection, cached
 * in constructorRef and given the mask so that it fills in the absent values. Writing always emits
 * all six keys, defaults included.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

@Suppress("unused")
internal class RoomExitEventMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomExitEventMessage>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * One String adapter serves version, agent and realm.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")

    private val payloadAdapter: JsonAdapter<RoomExitEventPayload> =
        moshi.adapter(RoomExitEventPayload::class.java, emptySet(), "payload")

    /**
     * Keeps the reflectively found constructor for later reads. Volatile makes a stored reference
     * visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomExitEventMessage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RoomExitEventMessage)"

    override fun fromJson(reader: JsonReader): RoomExitEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomExitEventPayload? = null
        // A set bit means "use the default" for the parameter at that position. Starting at -1
        // marks every position, and bits for parameters without defaults are ignored.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("id", "id", reader)

                1 -> version = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("version", "version", reader)

                2 -> {
                    agent = stringAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    // Clears bit 2 (value 4), agent's parameter position, because -5 is ~4.
                    mask0 = mask0 and -5
                }

                3 -> timeStamp = longAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)

                4 -> {
                    realm = stringAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    // Clears bit 4 (value 16) for realm, because -17 is ~16. With both bits
                    // cleared, mask0 is -1 & ~4 & ~16 = -21, the value tested below.
                    mask0 = mask0 and -17
                }

                5 -> payload = payloadAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
            }
        }
        reader.endObject()

        // Both defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == -21) {
            // The casts hold because both keys were read to get here, and unexpectedNull already
            // rejected null values.
            return RoomExitEventMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
            )
        }

        // The parameter types must be the six properties in order, followed by the Int mask and
        // the marker type, or getDeclaredConstructor throws NoSuchMethodException.
        val ctor = constructorRef
            ?: RoomExitEventMessage::class.java.getDeclaredConstructor(
                Integer.TYPE,
                String::class.java,
                String::class.java,
                java.lang.Long.TYPE,
                String::class.java,
                RoomExitEventPayload::class.java,
                Integer.TYPE,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // Agent or realm may be null here. The mask makes the constructor substitute its default
        // for those, and the trailing null fills the marker slot. A missing required key still
        // throws before the instance is created.
        return ctor.newInstance(
            id ?: throw MoshiUtil.missingProperty("id", "id", reader),
            version ?: throw MoshiUtil.missingProperty("version", "version", reader),
            agent,
            timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
            realm,
            payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomExitEventMessage?) {
        // Null messages are refused, so a caller that needs nullable output must wrap the adapter
        // with nullSafe.
        if (value == null) throw NullPointerException("""value_ was null! Wrap in .nullSafe() to write nullable values.""")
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
