/*
 * Converts TransportRestApi to and from JSON and keeps the data class defaults for any key the
 * object omits. fromJson records which of the four keys it read in a bit mask. When all four
 * arrive, it calls the primary constructor. Otherwise it calls the defaults constructor through
 * reflection and lets the mask pick which parameters take defaults. toJson always writes all four
 * keys, so a round trip spells out the defaulted values.
 */
package net.quaritor.sabhalib.data.protocol.api

import java.lang.reflect.Constructor
import org.webrtc.PeerConnection
import kotlin.collections.emptySet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TransportRestApiJsonAdapter(moshi: Moshi) : JsonAdapter<TransportRestApi>() {

    /**
     * Caches the reflective constructor lookup; concurrent first calls may each look it up, and
     * each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TransportRestApi>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("signallingServerAddress", "routerAddress", "realm", "iceServers")

    /**
     * This one String adapter serves all three String properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "signallingServerAddress")

    /**
     * Resolved from the Moshi instance for List<PeerConnection.IceServer>, so that instance must
     * be able to handle IceServer elements.
     */
    private val iceServersAdapter: JsonAdapter<List<PeerConnection.IceServer>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PeerConnection.IceServer::class.java
            ), emptySet(), "iceServers"
        )

    override fun fromJson(reader: JsonReader): TransportRestApi {
        // Each cleared bit marks a parameter read from JSON; set bits fall back to constructor defaults
        var mask = -1
        var signallingServerAddress: String? = null
        var routerAddress: String? = null
        var realm: String? = null
        var iceServers: List<PeerConnection.IceServer>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    signallingServerAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "signallingServerAddress",
                        "signallingServerAddress",
                        reader
                    )
                    // Bit 0 belongs to the first parameter; bits 1, 2 and 3 are cleared the same
                    // way for the next three.
                    mask = mask and 1.inv()
                }
                1 -> {
                    routerAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "routerAddress",
                        "routerAddress",
                        reader
                    )
                    mask = mask and 2.inv()
                }
                2 -> {
                    realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "realm",
                        "realm",
                        reader
                    )
                    mask = mask and 4.inv()
                }
                3 -> {
                    // An explicit JSON null throws here rather than falling back to the empty-list
                    // default.
                    iceServers = iceServersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "iceServers",
                        "iceServers",
                        reader
                    )
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -16 is -1 with the low four bits cleared, which means every key was read, so none of the
        // casts can meet null and the plain constructor is enough.
        if (mask == -16) {
            return TransportRestApi(
                signallingServerAddress as String,
                routerAddress as String,
                realm as String,
                iceServers as List<PeerConnection.IceServer>
            )
        }
        // The two extra parameters match the constructor Kotlin provides for default arguments:
        // the mask, then a marker slot that is passed as null.
        val localConstructor: Constructor<TransportRestApi> = constructorRef
            ?: TransportRestApi::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Example: if only "realm" is read, the mask is -1 and not 4 = -5. Bits 0, 1 and 3 stay
        // set, so those three parameters take their defaults and their null placeholders are
        // ignored.
        return localConstructor.newInstance(
            signallingServerAddress,
            routerAddress,
            realm,
            iceServers,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: TransportRestApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signallingServerAddress")
        stringAdapter.toJson(writer, value.signallingServerAddress)

        writer.name("routerAddress")
        stringAdapter.toJson(writer, value.routerAddress)

        writer.name("realm")
        stringAdapter.toJson(writer, value.realm)

        writer.name("iceServers")
        iceServersAdapter.toJson(writer, value.iceServers)

        writer.endObject()
    }

    /**
     * 38 is the exact length of the resulting text, 21 + 16 + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TransportRestApi").append(')')
    }
}
