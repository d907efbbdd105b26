/*
 * Converts MediaDescriptionResponseBody to and from JSON while keeping the class's constructor
 * defaults. fromJson clears one bit of a mask for each defaulted key it reads. When all four
 * defaulted keys are present, it calls the constructor directly. Otherwise it calls the
 * default-argument constructor, found by reflection and cached in constructorRef, and passes the
 * mask so that parameters not read take their declared defaults. toJson names all five keys in a
 * fixed order.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

import org.webrtc.SessionDescription

class MediaDescriptionResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaDescriptionResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "roomId",
        "mediaDescription",
        "transactionId",
        "errorCode",
        "details"
    )

    private val roomIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "roomId"
    )

    private val mediaDescriptionAdapter: JsonAdapter<SessionDescription?> = moshi.adapter(
        SessionDescription::class.java,
        emptySet(),
        "mediaDescription"
    )

    private val transactionIdAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "transactionId"
    )

    /**
     * Serves both errorCode and details; their reads below reject null, since neither property is
     * nullable.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "errorCode"
    )

    @Volatile
    private var constructorRef: Constructor<MediaDescriptionResponseBody>? = null

    @Suppress("ComplexMethod")
    override fun fromJson(reader: JsonReader): MediaDescriptionResponseBody {
        var roomId: String? = null
        var mediaDescription: SessionDescription? = null
        var transactionId: Int? = null
        var errorCode: String? = null
        var details: String? = null
        // Starts with every bit set; bit i stands for constructor parameter i, and clearing it
        // marks that parameter as read from JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    roomId = roomIdAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }

                // No bit is cleared because mediaDescription has no default; a JSON null or an
                // absent key both leave it null.
                1 -> mediaDescription = mediaDescriptionAdapter.fromJson(reader)

                2 -> {
                    transactionId = transactionIdAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    errorCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "errorCode",
                            "errorCode",
                            reader
                        )
                    mask = mask and 0x00000008.inv()
                }

                4 -> {
                    details = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "details",
                            "details",
                            reader
                        )
                    mask = mask and 0x00000010.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -30 is -1 with bits 0, 2, 3 and 4 cleared (1+4+8+16 = 29, and -1 minus 29 is -30), which
        // means all four defaulted keys were read. Bit 1, for mediaDescription, stays set. The
        // casts hold because errorCode and details were null-checked when read.
        if (mask == -30) {
            return MediaDescriptionResponseBody(
                roomId = roomId,
                mediaDescription = mediaDescription,
                transactionId = transactionId,
                errorCode = errorCode as String,
                details = details as String
            )
        } else {
            // Example: if only roomId and errorCode arrive, the mask is -1 with bits 0 and 3
            // cleared, which is -10. This path then runs, and the constructor fills in defaults
            // for transactionId and details, whose bits are still set.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MediaDescriptionResponseBody>? = this.constructorRef
            // The parameter list is the five properties, then the int mask, then the marker type
            // that Kotlin's default-argument constructor takes. Any change to the class's
            // properties must be mirrored here and in newInstance; the trailing null below fills
            // the marker.
            val constructor = localConstructor ?: MediaDescriptionResponseBody::class.java.getDeclaredConstructor(
                String::class.java,
                SessionDescription::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }!!
            return constructor.newInstance(
                roomId,
                mediaDescription,
                transactionId,
                errorCode,
                details,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MediaDescriptionResponseBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null roomId, mediaDescription or transactionId is written through the writer's null
        // handling, so whether the key appears depends on serializeNulls.
        writer.name("roomId")
        roomIdAdapter.toJson(
            writer,
            value.roomId
        )
        writer.name("mediaDescription")
        mediaDescriptionAdapter.toJson(
            writer,
            value.mediaDescription
        )
        writer.name("transactionId")
        transactionIdAdapter.toJson(
            writer,
            value.transactionId
        )
        writer.name("errorCode")
        stringAdapter.toJson(
            writer,
            value.errorCode
        )
        writer.name("details")
        stringAdapter.toJson(
            writer,
            value.details
        )
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MediaDescriptionResponseBody)"
    }
}
