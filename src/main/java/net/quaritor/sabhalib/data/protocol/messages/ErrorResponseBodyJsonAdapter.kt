/*
 * Reads and writes ErrorResponseBody, whose two fields, details and errorCode, both have declared
 * defaults. fromJson clears one mask bit for each field it reads. Unless both fields were read, it
 * builds the object through Kotlin's synthetic defaults constructor, which is looked up
 * reflectively once and then cached. toJson always writes both keys, including values that came
 * from defaults.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponseBody>() {
    /**
     * Volatile so that a constructor cached by one thread is seen by the others; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ErrorResponseBody>? = null

    private val options = JsonReader.Options.of("details", "errorCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "details"
    )

    private val errorCodeAdapter: JsonAdapter<ErrorCode> = moshi.adapter(
        ErrorCode::class.java,
        emptySet(),
        "errorCode"
    )

    override fun fromJson(reader: JsonReader): ErrorResponseBody {
        var details: String? = null
        var errorCode: ErrorCode? = null

        // Each parameter with a default clears its bit once it has been read
        var mask = 0xFFFFFFFF.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    details = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("details", "details", reader)
                    // Bit 0 stands for details and bit 1 for errorCode, matching the order of the
                    // constructor parameters.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    errorCode = errorCodeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("errorCode", "errorCode", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFFC means bits 0 and 1 were both cleared, so both locals are non-null and the
        // casts hold.
        return if (mask == 0xFFFFFFFC.toInt()) {
            ErrorResponseBody(
                details = details as String,
                errorCode = errorCode as ErrorCode,
            )
        } else {
            // Missing values are filled in by the synthetic defaults constructor, looked up once
            val localConstructor: Constructor<ErrorResponseBody> = this.constructorRef
                ?: ErrorResponseBody::class.java.getDeclaredConstructor(
                    String::class.java,
                    ErrorCode::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Example: an empty object leaves the mask all ones, so details and errorCode both
            // take their defaults, with errorCode becoming ErrorCode.GENERIC; a mask of 0xFFFFFFFE
            // would default only errorCode.
            localConstructor.newInstance(
                details,
                errorCode,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponseBody?) {
        // Null is refused; callers that need null output wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("details")
        stringAdapter.toJson(writer, value_.details)
        writer.name("errorCode")
        errorCodeAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }

    /**
     * 39 is 21 + 17 + 1, the length of GeneratedJsonAdapter(ErrorResponseBody).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ErrorResponseBody").append(')')
    }
}
