/*
 * Converts FileDownloadResponseBody to and from JSON, reading the key id into sessionId and the
 * key errorCode into errorCode. Both fields are nullable and have defaults. fromJson therefore
 * tracks in a bit mask which keys actually appeared. When both appeared it calls the plain
 * constructor; otherwise it calls the cached synthetic defaults constructor so the absent fields
 * take their declared defaults.
 */
package net.quaritor.sabhalib.data.protocol.messages.file

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

/**
 * Generated JSON adapter for [FileDownloadResponseBody].
 */
public class FileDownloadResponseBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<FileDownloadResponseBody>() {
    /**
     * Index 0 is the JSON key id, which selects sessionId, and index 1 is errorCode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "errorCode")

    private val sessionIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "sessionId")

    private val errorCodeAdapter: JsonAdapter<ErrorCode?> =
        moshi.adapter(ErrorCode::class.java, emptySet(), "errorCode")

    @Volatile
    private var cachedConstructor: Constructor<FileDownloadResponseBody>? = null

    override fun fromJson(reader: JsonReader): FileDownloadResponseBody {
        var sessionId: String? = null
        var errorCode: ErrorCode? = null
        // Bit 0 is cleared when id is read and bit 1 when errorCode is read, even if the value is
        // JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Explicit null is accepted because sessionId is nullable, so no
                    // unexpectedNull check applies.
                    sessionId = sessionIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    errorCode = errorCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared; for {"id":"abc"} the mask stays 0xfffffffe, so
        // the reflective branch runs and errorCode takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FileDownloadResponseBody(
                    sessionId = sessionId,
                    errorCode = errorCode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<FileDownloadResponseBody> = this.cachedConstructor ?:
                    FileDownloadResponseBody::class.java.getDeclaredConstructor(String::class.java,
                    ErrorCode::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The mask tells the synthetic constructor which parameters to replace with defaults;
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    sessionId,
                    errorCode,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FileDownloadResponseBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Both fields are always written; whether null values appear in the output depends on the
        // writer's serializeNulls setting.
        sessionIdAdapter.toJson(writer, value_.sessionId)
        writer.name("errorCode")
        errorCodeAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }

    /**
     * 46 is 21 prefix characters plus the 24-character class name plus one parenthesis.
     */
    public override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("FileDownloadResponseBody").append(')') }
}
