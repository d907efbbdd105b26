/*
 * Converts AttachmentConfig to and from JSON with Moshi. fromJson matches each key against a fixed
 * name table and reads it with a shared primitive or string adapter. Any known key holding JSON
 * null is rejected. enabled and maximumSizeBytes are required, and both lists default to an empty
 * string. toJson always writes all four fields and refuses a null config.
 */
package net.quaritor.sabhalib.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentConfig>() {
    /**
     * The order of these names fixes the indices that selectName returns, which the when branches
     * in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "maximumSizeBytes",
        "blackList", "whiteList")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "enabled")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "maximumSizeBytes")

    /**
     * One string adapter serves both blackList and whiteList.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "blackList")

    override fun fromJson(reader: JsonReader): AttachmentConfig {
        // Nullable locals tell an absent key apart from one that was read. If a key repeats, the
        // later value overwrites the earlier one.
        var enabled: Boolean? = null
        var maximumSizeBytes: Long? = null
        var blackList: String? = null
        var whiteList: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enabled = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                1 -> maximumSizeBytes = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maximumSizeBytes", "maximumSizeBytes", reader)
                // An explicit null here is an error, while a missing key falls back to an empty
                // string below.
                2 -> blackList = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blackList", "blackList", reader)
                3 -> whiteList = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("whiteList", "whiteList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped to keep the reader aligned on
                    // the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"enabled":true} throws missingProperty, while
        // {"enabled":true,"maximumSizeBytes":10} yields both lists as empty strings.
        return AttachmentConfig(
            enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            maximumSizeBytes ?: throw Util.missingProperty("maximumSizeBytes", "maximumSizeBytes", reader),
            blackList ?: "",
            whiteList ?: ""
        )
    }

    override fun toJson(writer: JsonWriter, value: AttachmentConfig?) {
        // A null config throws. Callers needing nulls must wrap this adapter with nullSafe().
        value?.let {
            writeAttachmentConfig(writer, it)
        } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    private fun writeAttachmentConfig(writer: JsonWriter, config: AttachmentConfig) {
        writer.beginObject()
        // Empty lists are written too, so reading the output back gives an equal config.
        writer.name("enabled")
        booleanAdapter.toJson(writer, config.enabled)
        writer.name("maximumSizeBytes")
        longAdapter.toJson(writer, config.maximumSizeBytes)
        writer.name("blackList")
        stringAdapter.toJson(writer, config.blackList)
        writer.name("whiteList")
        stringAdapter.toJson(writer, config.whiteList)
        writer.endObject()
    }

    override fun toString(): String {
        // The initial capacity equals the length of the resulting text,
        // "GeneratedJsonAdapter(AttachmentConfig)".
        val sb = StringBuilder(38)
        sb.append("GeneratedJsonAdapter(").append("AttachmentConfig").append(')')
        return sb.toString()
    }
}
