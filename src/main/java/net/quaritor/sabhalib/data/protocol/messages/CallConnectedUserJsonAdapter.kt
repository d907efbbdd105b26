/*
 * Converts CallConnectedUser to and from a JSON object with userId, connectionId and mediaState,
 * all required. fromJson fills nullable locals as keys arrive in any order and builds the user
 * after the object ends. toJson writes the three keys in declaration order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CallConnectedUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CallConnectedUser>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("userId", "connectionId", "mediaState")

    /**
     * Shared by userId and connectionId, since both are strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    private val mediaStateAdapter: JsonAdapter<CallUserMediaState> =
        moshi.adapter(CallUserMediaState::class.java, emptySet(), "mediaState")

    /**
     * A duplicate key overwrites its earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): CallConnectedUser {
        var userId: String? = null
        var connectionId: String? = null
        var mediaState: CallUserMediaState? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order in options: 0 is userId, 1 is connectionId and 2 is
            // mediaState. A result of -1 means an unknown key, which is skipped along with its
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                }

                1 -> {
                    connectionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "connectionId",
                        "connectionId",
                        reader
                        )
                }

                2 -> {
                    // A null mediaState in the JSON fails at once, before the remaining keys are
                    // read.
                    mediaState = mediaStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediaState",
                        "mediaState",
                        reader
                        )
                }
            }
        }
        reader.endObject()
        // A key that was never seen fails here, so {"userId":"u","connectionId":"c"} throws
        // missingProperty for mediaState.
        return CallConnectedUser(
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            connectionId = connectionId ?: throw Util.missingProperty("connectionId", "connectionId", reader),
            mediaState = mediaState ?: throw Util.missingProperty("mediaState", "mediaState", reader)
        )
    }

    override fun toJson(writer: JsonWriter, user: CallConnectedUser?) {
        // Null input throws NullPointerException; callers who want JSON null must wrap this
        // adapter with nullSafe().
        if (user == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, user.userId)
        writer.name("connectionId")
        stringAdapter.toJson(writer, user.connectionId)
        writer.name("mediaState")
        mediaStateAdapter.toJson(writer, user.mediaState)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(39)
        .append("GeneratedJsonAdapter(")
        .append("CallConnectedUser")
        .append(')')
        .toString()
}
