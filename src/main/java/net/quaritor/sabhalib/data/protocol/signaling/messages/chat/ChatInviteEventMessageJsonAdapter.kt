/*
 * Converts ChatInviteEventMessage to and from a JSON object with the keys id, version, agent,
 * timeStamp, realm and payload, using Moshi adapters resolved once per adapter instance. fromJson
 * reads the keys in any order, skips unknown keys and rejects explicit nulls. When both agent and
 * realm were read it calls the primary constructor directly. Otherwise it calls Kotlin's synthetic
 * defaults constructor, found by reflection and cached in a volatile field shared across calls,
 * and passes a bit mask so the class supplies the absent values. toJson writes all six keys in a
 * fixed order and refuses a null message.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChatInviteEventMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ChatInviteEventMessage>() {
    /**
     * selectName returns the position of the key in this list, so this order must match the
     * numbered branches in fromJson; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "agent", "timeStamp", "realm", "payload")
    private val nullableIntAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * One string adapter serves version, agent and realm.
     */
    private val nonNullStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")
    private val nonNullLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timeStamp")
    private val nonNullPayLoadAdapter: JsonAdapter<ChatInviteEventPayload> = moshi.adapter(ChatInviteEventPayload::class.java, emptySet(), "payload")
    @Volatile
    private var constructorRef: Constructor<ChatInviteEventMessage>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ChatInviteEventMessage {
        var id: Int? = null
        var version: String? = null
        var agent: String? = null
        var timeStamp: Long? = null
        var realm: String? = null
        var payload: ChatInviteEventPayload? = null

        // Each cleared bit marks a parameter with a default value that was read from the JSON
        var constructorMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipValue consumes the whole value, nested objects or arrays included, so
                    // unknown keys do not disturb the loop.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // A key present with an explicit JSON null fails here; an absent key fails
                    // only after the object is closed, through missingProperty.
                    if(id==null){
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    version = nonNullStringAdapter.fromJson(reader)
                    if(version==null){
                        throw unexpectedNull("version", "version", reader)
                    }

                }
                2 -> {
                   agent = nonNullStringAdapter.fromJson(reader)
                    if(agent==null){
                        throw unexpectedNull("agent", "agent", reader)
                    }
                    // Clears bit 2 (0x4), matching agent's position among the constructor
                    // parameters counting from 0.
                    constructorMask = constructorMask and 0x4.inv()
                }
                3 -> {
                    timeStamp = nonNullLongAdapter.fromJson(reader)
                    if(timeStamp==null){
                        throw unexpectedNull("timeStamp", "timeStamp", reader)
                    }

                }
                4 -> {
                    realm = nonNullStringAdapter.fromJson(reader)
                    if(realm==null){
                        throw unexpectedNull("realm", "realm", reader)
                    }
                    // Clears bit 4 (0x10), matching realm, the fifth constructor parameter.
                    constructorMask = constructorMask and 0x10.inv()
                }
                5 -> {
                   payload = nonNullPayLoadAdapter.fromJson(reader)
                    if(payload==null){
                        throw unexpectedNull("payload", "payload", reader)
                    }
                }
            }
        }
        reader.endObject()

        // Both agent and realm were present, so no defaults are needed
        if(constructorMask == -21){
            // -21 is -1 with bits 0x4 and 0x10 cleared (-1 - 4 - 16), so agent and realm were both
            // read and null-checked, and the two casts below cannot fail.
            return ChatInviteEventMessage(
                id = id ?: throw missingProperty("id", "id", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                agent = agent as String,
                timeStamp = timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm = realm as String,
                payload = payload ?: throw missingProperty("payload", "payload", reader)
            )
        } else {
            // Any other mask takes this path, for example -5 when only agent was read: bit 4 stays
            // set, so the constructor uses the class default for realm.
            val localConstructor: Constructor<ChatInviteEventMessage> =
                constructorRef
                    ?: ChatInviteEventMessage::class.java.getDeclaredConstructor(
                        Int::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.java,
                        String::class.java,
                        ChatInviteEventPayload::class.java,
                        Int::class.javaPrimitiveType,
                        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // agent and realm may be passed as null here, because their mask bits are still set
            // and the constructor ignores those arguments. Required fields still throw
            // missingProperty first. The final null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                version ?: throw missingProperty("version", "version", reader),
                agent,
                timeStamp ?: throw missingProperty("timeStamp", "timeStamp", reader),
                realm,
                payload ?: throw missingProperty("payload", "payload", reader),
                constructorMask,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, chatInviteEventMessage: ChatInviteEventMessage?) {
        // This adapter never writes JSON null; only a nullSafe() wrapper turns a null value into
        // JSON null.
        if (chatInviteEventMessage == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All six keys are written in this fixed order, agent and realm included, even when they
        // hold the class defaults.
        writer.name("id")
        nullableIntAdapter.toJson(writer, chatInviteEventMessage.id)

        writer.name("version")
        nonNullStringAdapter.toJson(writer, chatInviteEventMessage.version)

        writer.name("agent")
        nonNullStringAdapter.toJson(writer, chatInviteEventMessage.agent)

        writer.name("timeStamp")
        nonNullLongAdapter.toJson(writer, chatInviteEventMessage.timeStamp)

        writer.name("realm")
        nonNullStringAdapter.toJson(writer, chatInviteEventMessage.realm)

        writer.name("payload")
        nonNullPayLoadAdapter.toJson(writer, chatInviteEventMessage.payload)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 44 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 22
        // for the class name, and 1 for the closing parenthesis.
        return StringBuilder(44)
            .append("GeneratedJsonAdapter(")
            .append("ChatInviteEventMessage")
            .append(')')
            .toString()
    }
}
