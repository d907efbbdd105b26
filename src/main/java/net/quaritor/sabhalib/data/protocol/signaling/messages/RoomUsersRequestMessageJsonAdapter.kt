/*
 * Converts RoomUsersRequestMessage to and from JSON with Moshi. fromJson reads the object once,
 * sending each known key to a delegate adapter and skipping unknown keys. It then builds the
 * message directly, or through a cached reflective constructor when agent or realm were absent.
 * toJson writes all six properties in a fixed order. The delegate adapters are resolved once, from
 * the Moshi instance passed to the constructor.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiUtil
import java.lang.reflect.Constructor

class RoomUsersRequestMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUsersRequestMessage>() {
    /**
     * Key order fixes the indices that selectName returns, from id at 0 to payload at 5; the
     * branches in fromJson must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "version", "agent", "timeStamp", "realm", "payload",
    )
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet<Annotation>(), "id")
    /**
     * Shared by version, agent and realm, which are all non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "version")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet<Annotation>(), "timeStamp")

    /**
     * Caches the Kotlin defaults constructor after its first lookup, so later reads that lack
     * agent or realm skip the reflective search.
     */
    @Volatile
    private var constructorRef: Constructor<RoomUsersRequestMessage>? = null
    private val payloadAdapter: JsonAdapter<RoomUsersRequestPayload> = moshi.adapter(
        RoomUsersRequestPayload::class.java, emptySet<Annotation>(), "payload",
    )

    override fun fromJson(reader: JsonReader): RoomUsersRequestMessage {
        reader.beginObject()
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: RoomUsersRequestPayload? = null
        // Bits still set mark parameters that should take their defaults: reading agent clears 0x4
        // (bit 2) and reading realm clears 0x10 (bit 4).
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are consumed and ignored, so they do not fail
                    // the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here; an absent key is reported after the loop
                    // by missingProperty.
                    id = idAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("version", "version", reader)
                }
                2 -> {
                    agent = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    timeStamp = longAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                }
                4 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    payload = payloadAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                }
            }
        }
        reader.endObject()
        // -1 minus 4 minus 16 is -21, so this branch runs only when both agent and realm were
        // read, which makes the casts below hold.
        if (mask0 == -21) {
            @Suppress("UNCHECKED_CAST")
            return RoomUsersRequestMessage(
                id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
            )
        } else {
            // The synthetic constructor takes the six values plus the mask and a marker, and uses
            // defaults for the parameters whose bits are set, so a null agent or realm is expected
            // here. With only realm missing, the mask is -5 and bit 4 is still set.
            val localConstructor: Constructor<RoomUsersRequestMessage> = this.constructorRef ?: RoomUsersRequestMessage::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, RoomUsersRequestPayload::class.java, Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomUsersRequestMessage?) {
        // Only non-null values are written; wrap the adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written every time, in options order, including agent and realm.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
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

    /**
     * Diagnostic label; 45 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomUsersRequestMessage").append(')')
    }
}
