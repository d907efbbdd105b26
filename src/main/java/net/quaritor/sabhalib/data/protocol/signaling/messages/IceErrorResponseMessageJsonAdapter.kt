/*
 * Converts IceErrorResponseMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload. fromJson reads the keys in any order into nullable locals. It
 * records in a bit mask whether agent and realm were present. It then builds the message with the
 * plain constructor, or with a reflectively found constructor that takes the mask when either of
 * those two is absent. The value adapters, including the one for the nested
 * IceErrorResponsePayload, are looked up once from the given Moshi instance. toJson writes all six
 * keys in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil

class IceErrorResponseMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IceErrorResponseMessage>() {
    /**
     * selectName returns a key's position in this list (id is 0, payload is 5), and fromJson
     * switches on that position; any unlisted key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent",
            "timeStamp", "realm", "payload")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "version")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timeStamp")

    private val payloadAdapter: JsonAdapter<IceErrorResponsePayload> =
            moshi.adapter(IceErrorResponsePayload::class.java, emptySet(), "payload")

    @Volatile
    private var constructorRef: Constructor<IceErrorResponseMessage>? = null

    override fun fromJson(reader: JsonReader): IceErrorResponseMessage {
        // All bits start set, and a bit is cleared once its parameter is read. Bit 2 (0x04)
        // belongs to agent and bit 4 (0x10) to realm, which match their parameter positions. No
        // other key touches the mask.
        var mask0 = -1
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: IceErrorResponsePayload? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value. A JSON null for any known key throws
        // unexpectedNull at once.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.intAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = this.stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("version", "version", reader)
                }
                2 -> {
                    agent = this.stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("agent", "agent", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    timeStamp = this.longAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                }
                4 -> {
                    realm = this.stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("realm", "realm", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    payload = this.payloadAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull("payload", "payload", reader)
                }
            }
        }
        reader.endObject()
        // -1 with 0x04 and 0x10 cleared is -1 - 4 - 16 = -21, so this branch runs only when both
        // agent and realm were read, which is why the casts hold.
        if (mask0 == -21) {
            return IceErrorResponseMessage(
                    id = id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                    version = version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                    agent = agent as String,
                    timeStamp = timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp",
                            reader),
                    realm = realm as String,
                    payload = payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader))
        } else {
            // At least one of agent or realm was absent. The trailing Int and marker give the
            // shape Kotlin uses for a constructor with default arguments, and each set bit makes
            // it use that parameter's default. For example, with realm absent the mask is -1 & ~4
            // = -5, so realm takes its default and the null passed for it is not used.
            @Suppress("DEPRECATION")
            var constructor = constructorRef
            if (constructor == null) {
                constructor = IceErrorResponseMessage::class.java.getDeclaredConstructor(Int::
                        class.javaPrimitiveType, String::class.java, String::class.java,
                        Long::class.javaPrimitiveType, String::class.java,
                        IceErrorResponsePayload::class.java, Int::class.javaPrimitiveType,
                        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            // id, version, timeStamp and payload have no mask bit, so if any of them is absent,
            // missingProperty is thrown in either branch.
            val result = constructor.newInstance(
                    id ?: throw MoshiUtil.missingProperty("id", "id", reader),
                    version ?: throw MoshiUtil.missingProperty("version", "version", reader),
                    agent,
                    timeStamp ?: throw MoshiUtil.missingProperty("timeStamp", "timeStamp",
                            reader),
                    realm,
                    payload ?: throw MoshiUtil.missingProperty("payload", "payload", reader),
                    mask0,
                    /* constructor marker */
                    null)
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: IceErrorResponseMessage?) {
        // A null value is rejected here; a caller needing null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // agent and realm are always written, so this output, when read back, takes the
        // plain-constructor branch.
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("version")
        this.stringAdapter.toJson(writer, value_.version)
        writer.name("agent")
        this.stringAdapter.toJson(writer, value_.agent)
        writer.name("timeStamp")
        this.longAdapter.toJson(writer, value_.timeStamp)
        writer.name("realm")
        this.stringAdapter.toJson(writer, value_.realm)
        writer.name("payload")
        this.payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    /**
     * 45 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IceErrorResponseMessage").append(')')
    }
}
