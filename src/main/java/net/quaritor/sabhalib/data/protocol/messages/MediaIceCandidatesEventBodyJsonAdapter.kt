/*
 * Decodes and encodes MediaIceCandidatesEventBody with Moshi. fromJson reads callId and
 * iceCandidates in any order, skips unknown keys and records whether iceCandidates appeared. When
 * the list was present it calls the primary constructor; otherwise it uses the cached reflective
 * constructor, which fills in the default list. callId is required on both paths, and toJson
 * writes both fields.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.webrtc.IceCandidate

class MediaIceCandidatesEventBodyJsonAdapter(moshi: Moshi) : JsonAdapter<MediaIceCandidatesEventBody>() {
    /**
     * The when branches match on these positions, so index 0 is callId and index 1 is
     * iceCandidates.
     */
    private val options = JsonReader.Options.of("callId", "iceCandidates")
    private val callIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "callId")
    /**
     * Built from a parameterized List type, so each element is decoded by the IceCandidate adapter
     * that Moshi supplies, and elements may be null.
     */
    private val iceCandidatesAdapter: JsonAdapter<List<IceCandidate?>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, IceCandidate::class.java),
            emptySet(),
            "iceCandidates",
        )

    // Synthetic constructor that applies defaults for parameters missing from the JSON, looked up once.
    @Volatile
    private var constructorCache: Constructor<MediaIceCandidatesEventBody>? = null

    override fun fromJson(reader: JsonReader): MediaIceCandidatesEventBody {
        reader.beginObject()
        var callId: String? = null
        var iceCandidates: List<IceCandidate?>? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON.
        var constructorMask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null callId throws at once, while an absent callId is caught only
                // after the loop.
                0 -> callId = callIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callId", "callId", reader)
                1 -> {
                    // An explicit null for the whole list throws, but an absent list leaves bit
                    // 0x2 set.
                    iceCandidates = iceCandidatesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("iceCandidates", "iceCandidates", reader)
                    constructorMask = constructorMask and 0x2.inv()
                }
                else -> {}
            }
        }

        reader.endObject()
        // -0x3 is -1 with only bit 0x2 cleared, so the list was read and is non-null, which makes
        // the cast hold. For example, {"callId":"c1"} keeps the mask at -1 and takes the
        // reflective path, which yields an empty list.
        return if (constructorMask == -0x3) {
            MediaIceCandidatesEventBody(
                callId ?: throw Util.missingProperty("callId", "callId", reader),
                iceCandidates as List<IceCandidate?>,
            )
        } else {
            // The defaults constructor takes the two values, the Int mask and a marker passed as
            // null; a set mask bit selects that parameter's default.
            val localConstructor = constructorCache
                ?: MediaIceCandidatesEventBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorCache = it }

            // An absent callId is rejected on this path too, with the same missing-property error
            // as the direct path, before the reflective call.
            if (callId == null) {
                throw Util.missingProperty("callId", "callId", reader)
            }
            localConstructor.newInstance(callId, iceCandidates, constructorMask, null)
        }
    }

    @Suppress("ParameterName")
    override fun toJson(writer: JsonWriter, body: MediaIceCandidatesEventBody?) {
        // Null input is refused rather than written as a JSON null.
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        callIdAdapter.toJson(writer, body.callId)
        writer.name("iceCandidates")
        iceCandidatesAdapter.toJson(writer, body.iceCandidates)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaIceCandidatesEventBody)"
}
