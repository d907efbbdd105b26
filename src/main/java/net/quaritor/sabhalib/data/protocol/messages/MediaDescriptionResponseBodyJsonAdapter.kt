/*
 * Decodes and encodes MediaDescriptionResponseBody objects as JSON with Moshi, using one delegate
 * adapter per field taken from the given Moshi instance. fromJson reads fields in any order into
 * nullable locals and keeps a bit mask of which defaulted fields appeared. When a default is still
 * needed it builds the body through the reflective defaults constructor, which it caches;
 * otherwise it calls the normal constructor. toJson writes all four fields in a fixed order.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.webrtc.SessionDescription
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

class MediaDescriptionResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<MediaDescriptionResponseBody>() {
    /**
     * Each name's position here is the index that selectName returns and that the when branches in
     * fromJson match on, so reordering or inserting names must be mirrored there.
     */
    private val options = JsonReader.Options.of(
        "callId",
        "mediaDescription",
        "details",
        "errorCode",
    )
    private val callIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "callId")
    private val mediaDescriptionAdapter: JsonAdapter<SessionDescription?> =
        moshi.adapter(SessionDescription::class.java, emptySet(), "mediaDescription")
    private val detailsAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "details")
    private val errorCodeAdapter: JsonAdapter<ErrorCode?> =
        moshi.adapter(ErrorCode::class.java, emptySet(), "errorCode")

    // Synthetic constructor that applies defaults for parameters missing from the JSON, looked up once.
    @Volatile
    private var constructorCache: Constructor<MediaDescriptionResponseBody>? = null

    override fun fromJson(reader: JsonReader): MediaDescriptionResponseBody {
        reader.beginObject()
        var callId: String? = null
        var mediaDescription: SessionDescription? = null
        var details: String? = null
        var errorCode: ErrorCode? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON.
        var constructorMask = -1

        while (reader.hasNext()) {
            // A key not in options yields -1, and both its name and value are skipped, so unknown
            // keys do not fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // callId and mediaDescription accept null, whether explicit or absent, and touch
                // no mask bit, so bits 0x1 and 0x2 stay set.
                0 -> callId = callIdAdapter.fromJson(reader)
                1 -> mediaDescription = mediaDescriptionAdapter.fromJson(reader)
                2 -> {
                    // An explicit null for details throws at once, while an absent details leaves
                    // bit 0x4 set so its default is used.
                    details = detailsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("details", "details", reader)
                    constructorMask = constructorMask and 0x4.inv()
                }
                3 -> {
                    // An explicit null errorCode still clears bit 0x8, so that null is passed on
                    // instead of the default.
                    errorCode = errorCodeAdapter.fromJson(reader)
                    constructorMask = constructorMask and 0x8.inv()
                }
                else -> {}
            }
        }

        reader.endObject()
        // -0xd is -1 with bits 0x4 and 0x8 cleared, meaning both details and errorCode were read;
        // details is then non-null, which makes the cast hold. If details is absent but errorCode
        // is present, the mask is -9 and the reflective path runs.
        return if (constructorMask == -0xd) {
            MediaDescriptionResponseBody(
                callId,
                mediaDescription,
                details as String,
                errorCode,
            )
        } else {
            // In the defaults constructor a set bit in the Int mask makes that parameter take its
            // default, and the trailing marker argument is passed as null. Concurrent first calls
            // may each look the constructor up and store it, which leaves the same constructor
            // either way.
            val localConstructor = constructorCache
                ?: MediaDescriptionResponseBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    SessionDescription::class.java,
                    String::class.java,
                    ErrorCode::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorCache = it }

            localConstructor.newInstance(callId, mediaDescription, details, errorCode, constructorMask, null)
        }
    }

    @Suppress("ParameterName")
    override fun toJson(writer: JsonWriter, body: MediaDescriptionResponseBody?) {
        // Null input is refused rather than written as a JSON null.
        if (body == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callId")
        callIdAdapter.toJson(writer, body.callId)
        writer.name("mediaDescription")
        mediaDescriptionAdapter.toJson(writer, body.mediaDescription)
        writer.name("details")
        detailsAdapter.toJson(writer, body.details)
        writer.name("errorCode")
        errorCodeAdapter.toJson(writer, body.errorCode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaDescriptionResponseBody)"
}
