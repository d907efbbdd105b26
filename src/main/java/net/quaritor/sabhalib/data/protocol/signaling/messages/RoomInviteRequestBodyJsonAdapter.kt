/*
 * Converts RoomInviteRequestBody to and from a JSON object with the keys roomId, callType,
 * connectedUsers and silentInvite, handing each value to an adapter taken from the Moshi instance
 * at construction. fromJson collects values into nullable locals while a bitmask records which of
 * the two optional keys, connectedUsers and silentInvite, were read. If both were read it calls
 * the primary constructor; otherwise it calls the Kotlin defaults constructor, looked up once by
 * reflection and cached in constructorRef, so the absent ones take their declared defaults. toJson
 * writes all four keys.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import solsaRen.signaling.MessageEndPoint
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import net.quaritor.sabhalib.data.protocol.CallType

class RoomInviteRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomInviteRequestBody>() {

    /**
     * selectName returns the index of a name in this list, so the when branches 0 to 3 in fromJson
     * must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "roomId",
        "callType",
        "connectedUsers",
        "silentInvite",
    )

    private val roomIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    private val callTypeAdapter: JsonAdapter<CallType> =
        moshi.adapter(CallType::class.java, emptySet(), "callType")

    /**
     * Built with Types.newParameterizedType so Moshi resolves an adapter for a list of
     * MessageEndPoint rather than for a raw List.
     */
    private val connectedUsersAdapter: JsonAdapter<List<MessageEndPoint>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MessageEndPoint::class.java),
            emptySet(),
            "connectedUsers",
        )

    private val silentInviteAdapter: JsonAdapter<Boolean> =
        moshi.adapter(java.lang.Boolean.TYPE, emptySet(), "silentInvite")

    override fun fromJson(reader: JsonReader): RoomInviteRequestBody {
        var roomId: String? = null
        var callType: CallType? = null
        var connectedUsers: List<MessageEndPoint>? = null
        // Starts as false, not null, but it only reaches a constructor on the defaults path, where
        // the still-set bit 3 makes the constructor ignore it.
        var silentInvite: Boolean? = false
        reader.beginObject()
        // All bits start set; reading an optional key clears that parameter's bit, and any bit
        // left set tells the defaults constructor to use the declared default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null fails at once through unexpectedNull instead of counting as
                    // absent; a repeated key overwrites the earlier value.
                    roomId = roomIdAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "roomId",
                        "roomId",
                        reader,
                    )
                }

                1 -> {
                    callType = callTypeAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "callType",
                        "callType",
                        reader,
                    )
                }

                2 -> {
                    connectedUsers = connectedUsersAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "connectedUsers",
                        "connectedUsers",
                        reader,
                    )
                    // connectedUsers is parameter index 2, so bit 2 (0x4) is cleared.
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    silentInvite = silentInviteAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "silentInvite",
                        "silentInvite",
                        reader,
                    )
                    // silentInvite is index 3, bit 3 (0x8); clearing it again for a repeated key
                    // changes nothing.
                    mask = mask and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared. Example: only roomId, callType and
        // connectedUsers present leaves mask 0xfffffffb, so the defaults path runs and
        // silentInvite gets its default.
        if (mask == 0xfffffff3.toInt()) {
            // Every property with a default value was present.
            if (roomId == null) throw missingProperty("roomId", "roomId", reader)
            if (callType == null) throw missingProperty("callType", "callType", reader)

            return RoomInviteRequestBody(
                roomId = roomId,
                callType = callType,
                connectedUsers = connectedUsers as List<MessageEndPoint>,
                silentInvite = silentInvite!!,
            )
        } else {
            // Missing properties take their defaults through the synthetic defaults constructor.
            val localConstructor: Constructor<RoomInviteRequestBody> =
                this.constructorRef ?: RoomInviteRequestBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    CallType::class.java,
                    List::class.java,
                    java.lang.Boolean.TYPE,
                    Integer.TYPE,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Arguments follow the parameters, then mask, then null for the
            // DefaultConstructorMarker slot; values whose bit is still set are replaced by
            // defaults.
            return localConstructor.newInstance(
                roomId ?: throw missingProperty(
                    "roomId",
                    "roomId",
                    reader,
                ),
                callType ?: throw missingProperty(
                    "callType",
                    "callType",
                    reader,
                ),
                connectedUsers,
                silentInvite,
                mask,
                null,
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<RoomInviteRequestBody>? = null

    override fun toJson(
        writer: JsonWriter,
        body: RoomInviteRequestBody?,
    ) {
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        roomIdAdapter.toJson(writer, body.roomId)
        writer.name("callType")
        callTypeAdapter.toJson(writer, body.callType)
        writer.name("connectedUsers")
        connectedUsersAdapter.toJson(writer, body.connectedUsers)
        writer.name("silentInvite")
        silentInviteAdapter.toJson(writer, body.silentInvite)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("RoomInviteRequestBody").append(')')
        }
}
