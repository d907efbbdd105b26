/*
 * Reads and writes CallUsersResponseBody, where callId is required and connectedUsers and details
 * may be left out of the JSON. fromJson records in a bit mask which of the defaulted fields it
 * saw. When both were present it calls the normal constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor, which puts in declared defaults for every field whose bit is
 * still set. One string adapter serves both callId and details.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallUsersResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CallUsersResponseBody>() {
    /**
     * Cached after the first reflective lookup; Volatile makes the stored reference visible to
     * other threads that call fromJson.
     */
    @Volatile
    private var constructorRef: Constructor<CallUsersResponseBody>? = null

    private val options = JsonReader.Options.of("callId", "connectedUsers", "details")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "callId"
    )

    private val listOfCallConnectedUserAdapter = moshi.adapter<List<CallConnectedUser>>(
        Types.newParameterizedType(List::class.java, CallConnectedUser::class.java),
        emptySet(),
        "connectedUsers"
    )

    override fun fromJson(reader: JsonReader): CallUsersResponseBody {
        var callId: String? = null
        var connectedUsers: List<CallConnectedUser>? = null
        var details: String? = null

        // Each parameter with a default clears its bit once it has been read
        var mask = 0xFFFFFFFF.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> callId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callId", "callId", reader)

                1 -> {
                    connectedUsers = listOfCallConnectedUserAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("connectedUsers", "connectedUsers", reader)
                    // Bit 1 marks connectedUsers, the second constructor parameter; bit 0 belongs
                    // to callId, which has no default and is never cleared.
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    details = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("details", "details", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFF9 is all ones minus bits 1 and 2, so it holds only when both defaulted fields
        // were read, which guarantees the casts below see non-null values.
        return if (mask == 0xFFFFFFF9.toInt()) {
            CallUsersResponseBody(
                callId = callId ?: throw Util.missingProperty("callId", "callId", reader),
                connectedUsers = connectedUsers as List<CallConnectedUser>,
                details = details as String,
            )
        } else {
            // Missing values are filled in by the synthetic defaults constructor, looked up once
            val localConstructor: Constructor<CallUsersResponseBody> = this.constructorRef
                ?: CallUsersResponseBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Example: if only details is present the mask is 0xFFFFFFFB; bit 1 is still set, so
            // connectedUsers becomes an empty list. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                callId ?: throw Util.missingProperty("callId", "callId", reader),
                connectedUsers,
                details,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CallUsersResponseBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("callId")
        stringAdapter.toJson(writer, value_.callId)
        writer.name("connectedUsers")
        // Defaults are written too, so a body read with missing fields is written back out with
        // all three keys.
        listOfCallConnectedUserAdapter.toJson(writer, value_.connectedUsers)
        writer.name("details")
        stringAdapter.toJson(writer, value_.details)
        writer.endObject()
    }

    /**
     * 43 is 21 + 21 + 1, the length of the label built below.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CallUsersResponseBody").append(')')
    }
}
