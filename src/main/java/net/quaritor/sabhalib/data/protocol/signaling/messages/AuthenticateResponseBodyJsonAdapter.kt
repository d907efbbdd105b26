/*
 * Reads and writes the JSON object for AuthenticateResponseBody with Moshi, mapping its single
 * iceServers key to a list of WebRTC ICE servers through a list adapter obtained from Moshi.
 * fromJson walks the object key by key and records in a bit mask whether iceServers was seen. It
 * then builds the result through the primary constructor, or through a defaults constructor found
 * by reflection and cached in constructorRef. toJson always writes the iceServers key.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import java.lang.reflect.Constructor

import org.webrtc.PeerConnection

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class AuthenticateResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticateResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("iceServers")

    private val iceServersAdapter: JsonAdapter<List<PeerConnection.IceServer>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PeerConnection.IceServer::class.java), emptySet(),
            "iceServers")

    @Volatile
    private var constructorRef: Constructor<AuthenticateResponseBody>? = null

    override fun fromJson(reader: JsonReader): AuthenticateResponseBody {
        var iceServers: List<PeerConnection.IceServer>? = null
        // Every bit starts set; clearing bit 0 marks that iceServers, the first constructor
        // parameter, came from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default, and a
                    // repeated key keeps its last value.
                    iceServers = iceServersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iceServers",
                        "iceServers", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly
        if (mask0 == 0xfffffffe.toInt()) {
            return AuthenticateResponseBody(
                iceServers = iceServers as List<PeerConnection.IceServer>
            )
        }
        // Reached when iceServers was absent: for {} mask0 stays -1, so bit 0 is still set and the
        // defaults constructor applies the parameter's default in place of the null passed here.
        // The volatile constructorRef keeps the lookup for later calls.
        val localConstructor: Constructor<AuthenticateResponseBody> = this.constructorRef ?:
                AuthenticateResponseBody::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
            iceServers,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AuthenticateResponseBody?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("iceServers")
        iceServersAdapter.toJson(writer, value.iceServers)
        writer.endObject()
    }

    /**
     * Capacity 46 is the exact length: 21 characters for the prefix, 24 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("AuthenticateResponseBody").append(')')
    }
}
