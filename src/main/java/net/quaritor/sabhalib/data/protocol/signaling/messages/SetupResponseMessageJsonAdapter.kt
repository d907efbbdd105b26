/*
 * Converts SetupResponseMessage to and from JSON. fromJson reads keys in any order, skips unknown
 * ones and rejects explicit nulls, while a bit mask tracks which of the two defaulted properties,
 * agent and realm, were seen. If both were seen it calls the primary constructor. Otherwise it
 * looks up and caches the Kotlin-generated constructor that takes the mask and fills in defaults.
 * toJson writes all six properties, defaults included, in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

class SetupResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetupResponseMessage>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")
    /**
     * The property name passed here is used in Moshi's error messages; the one String adapter
     * below serves version, agent and realm alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "timeStamp")
    private val setupResponsePayloadAdapter: JsonAdapter<SetupResponsePayload> =
        moshi.adapter(SetupResponsePayload::class.java, emptySet(), "payload")

    /**
     * Cached after the first lookup, so later decodes that lack a defaulted key skip the
     * reflective search; Volatile makes a reference stored by one thread visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<SetupResponseMessage>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SetupResponseMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: SetupResponsePayload? = null
        // Starts at -1, with every bit set, so a defaulted property that is never read keeps its
        // bit; only the agent and realm branches clear bits.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version",
                        "version", reader)
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent", "agent",
                        reader)
                    // Clears bit 2 (value 4) because agent is the constructor's third parameter,
                    // index 2, and was supplied.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp",
                        "timeStamp", reader)
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm", "realm",
                        reader)
                    // Clears bit 4 (value 16) because realm is the fifth parameter, index 4.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    payload = setupResponsePayloadAdapter.fromJson(reader) ?: throw
                            MoshiUtil.unexpectedNull("payload", "payload", reader)
                }
            }
        }
        reader.endObject()
        // 0xffffffeb is -1 with bits 2 and 4 cleared, so this matches only when both agent and
        // realm were read; the required properties are still checked inside.
        if (mask == 0xffffffeb.toInt()) {
            // Both default-valued fields were present, so the primary constructor can be called directly
            return SetupResponseMessage(
                id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
            )
        }
        // A default-valued field is missing: call the synthetic defaults constructor,
        // whose 'mask' argument has a bit set for each parameter that takes its default value.
        val localConstructor: Constructor<SetupResponseMessage> = this.constructorRef ?:
            SetupResponseMessage::class.java.getDeclaredConstructor(Int::class.java,
                String::class.java, String::class.java, Long::class.java, String::class.java,
                SetupResponsePayload::class.java, Integer.TYPE, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // There are eight slots: the six properties, the mask, and the marker argument of the
        // generated constructor, passed as null. Example: with agent present and realm absent,
        // mask is 0xfffffffb; bit 4 is still set, so realm becomes "realm.example" even though
        // args[4] is null.
        val args = arrayOfNulls<Any>(8)
        args[0] = id ?: throw MoshiUtil.missingProperty("id", "id", reader)
        args[1] = version ?: throw MoshiUtil.missingProperty("version", "version", reader)
        // This may be null here; the set mask bit makes the constructor substitute the default
        // instead.
        args[2] = agent
        args[3] = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader)
        args[4] = realm
        args[5] = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader)
        args[6] = Integer.valueOf(mask)
        args[7] = null
        // This is a reflective call, so an exception thrown inside the constructor arrives wrapped
        // in InvocationTargetException.
        return localConstructor.newInstance(*args)
    }

    override fun toJson(writer: JsonWriter, value: SetupResponseMessage?) {
        // Null is refused here, as in the other adapters, rather than written as JSON null.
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
        setupResponsePayloadAdapter.toJson(writer, value.payload)
        writer.endObject()
    }

    /**
     * The capacity 42 is the exact length of "GeneratedJsonAdapter(SetupResponseMessage)".
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter")
            append('(').append("SetupResponseMessage").append(')')
        }
}
