/*
 * Converts AuthenticateRequestContent to and from a JSON object with body, type and length, each
 * delegated to a Moshi adapter for its type. fromJson notes in a bit mask whether length arrived;
 * if so it calls the primary constructor, otherwise the Kotlin default-argument constructor,
 * looked up by reflection and cached, so the class's own default for length applies. body and type
 * have no defaults and must be present. toJson always writes all three fields.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthenticateRequestContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticateRequestContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of("body", "type", "length")

    private val bodyAdapter: JsonAdapter<AuthenticateRequestBody> = moshi.adapter(
        AuthenticateRequestBody::class.java, emptySet(), "body"
    )

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    private val lengthAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "length"
    )

    @Volatile
    private var constructorRef: Constructor<AuthenticateRequestContent>? = null

    override fun fromJson(reader: JsonReader): AuthenticateRequestContent? {
        var body: AuthenticateRequestBody? = null
        var type: String? = null
        var length: Int? = 0
        // Each cleared bit marks a parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
                }
                1 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> {
                    length = lengthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length", reader)
                    // Clears bit 2, the slot of the third parameter, marking length as supplied;
                    // -1 becomes 0xfffffffb.
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equals 0xfffffffb exactly when length was read, the only defaulted parameter, so nothing
        // needs filling; {"body":…,"type":"t","length":5} takes this path with length 5.
        if (mask == 0xfffffffb.toInt()) {
            return AuthenticateRequestContent(
                body = body ?: throw Util.missingProperty("body", "body", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                length = length ?: 0
            )
        } else {
            // The parameter types mirror the default-argument constructor: the three properties,
            // then an Int mask and the marker type; the first lookup is kept in constructorRef for
            // reuse.
            val localConstructor = this.constructorRef
                ?: AuthenticateRequestContent::class.java.getDeclaredConstructor(
                    AuthenticateRequestBody::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace: {"body":…,"type":"t"}
            // leaves mask at -1, so bit 2 is set and the declared default 0 is used instead of the
            // passed placeholder; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                body ?: throw Util.missingProperty("body", "body", reader),
                type ?: throw Util.missingProperty("type", "type", reader),
                length,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AuthenticateRequestContent?) {
        // Null input throws instead of emitting JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("length")
        // length is written even when it holds the default 0.
        lengthAdapter.toJson(writer, value.length)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuthenticateRequestContent)"
}
