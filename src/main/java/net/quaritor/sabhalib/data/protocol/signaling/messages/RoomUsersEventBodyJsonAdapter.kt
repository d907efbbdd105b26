/*
 * Reads and writes RoomUsersEventBody as a JSON object with keys roomId and connectedUsers,
 * passing each value to an adapter that Moshi supplies at construction. fromJson accepts the keys
 * in any order and notes in mask0 whether connectedUsers appeared. It then calls either the plain
 * constructor or the Kotlin defaults constructor kept in constructorRef.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import solsaRen.signaling.MessageEndPoint
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST")
public class RoomUsersEventBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomUsersEventBody>() {
    /**
     * selectName returns the position in this list, so 0 is roomId and 1 is connectedUsers,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "connectedUsers")

    private val roomIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "roomId")

    private val connectedUsersAdapter: JsonAdapter<List<MessageEndPoint>> =
        moshi.adapter<List<MessageEndPoint>>(Types.newParameterizedType(List::class.java,
        MessageEndPoint::class.java), emptySet(), "connectedUsers")

    /**
     * Looked up on the first object that lacks connectedUsers and reused after that; threads that
     * race here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomUsersEventBody>? = null

    public override fun fromJson(reader: JsonReader): RoomUsersEventBody {
        // All bits start set; clearing bit 1 records that connectedUsers, the parameter with a
        // default, was read.
        var mask0 = -1
        var roomId: String? = null
        var connectedUsers: List<MessageEndPoint>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws at once, while an absent roomId is caught only
                // after the loop; a repeated key keeps its last value.
                0 -> roomId = roomIdAdapter.fromJson(reader) ?: throw unexpectedNull("roomId",
                        "roomId", reader)
                1 -> {
                    connectedUsers = connectedUsersAdapter.fromJson(reader) ?: throw
                            unexpectedNull("connectedUsers", "connectedUsers", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -1 and 0xfffffffd is 0xfffffffd, so a match means connectedUsers was present; otherwise
        // mask0 is still -1.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoomUsersEventBody(
                roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
                connectedUsers = connectedUsers as List<MessageEndPoint>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<RoomUsersEventBody> =
                this.constructorRef ?:
                RoomUsersEventBody::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, Integer.TYPE, DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Because bit 1 is still set, the defaults constructor ignores the null connectedUsers
            // and uses its declared default; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                roomId ?: throw missingProperty("roomId", "roomId", reader),
                connectedUsers,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: RoomUsersEventBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        roomIdAdapter.toJson(writer, value_.roomId)
        writer.name("connectedUsers")
        connectedUsersAdapter.toJson(writer, value_.connectedUsers)
        writer.endObject()
    }

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoomUsersEventBody").append(')') }
}
