/*
 * Converts UserInfo to and from JSON under the keys "sub" and "name" rather than under the
 * property names. fromJson requires "sub" and tracks in a mask whether "name" was read. If it was,
 * the primary constructor is called; otherwise a cached reflective constructor receives the mask
 * so that userName takes its default. toJson writes both keys back.
 */
package net.quaritor.sabhalib.data.protocol.api

import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfo>() {

    /**
     * Holds the reflective defaults constructor once it is found, shared across calls.
     */
    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("sub", "name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    override fun fromJson(reader: JsonReader): UserInfo {
        // A cleared bit 2 means "name" was read; otherwise the constructor default is used
        var mask = -1
        var userId: String? = null
        var userName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // userId never clears a mask bit; if it is absent, missingProperty reports
                    // that instead of a default being used.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userId",
                        "sub",
                        reader
                    )
                }
                1 -> {
                    // Error messages name both the property and its JSON key.
                    userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userName",
                        "name",
                        reader
                    )
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -3 is -1 with bit 1 cleared; userName was assigned a non-null value before that bit was
        // cleared, so the cast holds.
        if (mask == -3) {
            return UserInfo(
                userId ?: throw Util.missingProperty("userId", "sub", reader),
                userName as String
            )
        }
        val localConstructor: Constructor<UserInfo> = constructorRef
            ?: UserInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Example: JSON {"sub":"x"} leaves the mask at -1 and userName null, and the constructor
        // fills in the default name.
        return localConstructor.newInstance(
            userId ?: throw Util.missingProperty("userId", "sub", reader),
            userName,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sub")
        stringAdapter.toJson(writer, value.userId)

        writer.name("name")
        stringAdapter.toJson(writer, value.userName)

        writer.endObject()
    }

    /**
     * 30 is the exact length of the resulting text, 21 + 8 + 1.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("UserInfo").append(')')
    }
}
