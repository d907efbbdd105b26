/*
 * Moshi adapter for FileUploadResponseBody that maps JSON key "id" to sessionId and "errorCode" to
 * errorCode, both optional. fromJson accepts explicit nulls, skips unknown keys, and tracks in a
 * bit mask which keys appeared. If both appeared it calls the normal constructor. Otherwise it
 * calls Kotlin's default-argument constructor through a cached reflective handle, so absent fields
 * take their null defaults. toJson hands both keys to the writer every time, null values included.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

class FileUploadResponseBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUploadResponseBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "errorCode")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "sessionId")
    private val nullableErrorCodeAdapter: JsonAdapter<ErrorCode> =
        moshi.adapter(
            ErrorCode::class.java, emptySet(),
            "errorCode")
    @Volatile
    private var constructorRef: Constructor<FileUploadResponseBody>? = null

    override fun fromJson(reader: JsonReader): FileUploadResponseBody {
        var sessionId: String? = null
        var errorCode: ErrorCode? = null
        // Bits cleared here mark defaulted parameters that were read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check, so an explicit JSON null is stored and still clears
                    // the bit, giving the same null the default would.
                    sessionId = nullableStringAdapter.fromJson(reader)
                    // Bit 0 stands for sessionId and bit 1 for errorCode.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    errorCode = nullableErrorCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 0 and 1 clear, meaning both keys appeared. An empty object {} keeps
        // -1 and takes the reflective route, with both fields defaulted.
        if (mask0 == 0xfffffffc.toInt()) {
            return FileUploadResponseBody(
                sessionId = sessionId,
                errorCode = errorCode
            )
        }
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef
        val constructor: Constructor<FileUploadResponseBody>
        // Looked up on first use and stored in constructorRef. The parameter types must match the
        // two fields plus the mask int and the marker type.
        if (localConstructor == null) {
            constructor =
                FileUploadResponseBody::class.java.getDeclaredConstructor(String::class.java,
                    ErrorCode::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        } else {
            constructor = localConstructor
        }
        // A set bit makes the constructor use the default for that parameter, ignoring the local
        // value passed with it; the trailing null fills the marker slot.
        return constructor.newInstance(
            sessionId,
            errorCode,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: FileUploadResponseBody?) {
        // Null input throws; use nullSafe() to handle a nullable FileUploadResponseBody.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.name("errorCode")
        nullableErrorCodeAdapter.toJson(writer, value.errorCode)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FileUploadResponseBody").append(')')
    }
}
