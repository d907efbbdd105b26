package net.quaritor.sabhalib.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/*
Represents the configuration for attachments.
@param enabled whether attachments are allowed at all
@param maximumSizeBytes allowed maximum size
@param blackList comma-separated extensions that are disallowed. An empty extension list means all extensions are allowed.
@param whiteList comma-separated extensions that are allowed, the rest are disallowed. It is ignored when the blackList
is not empty.
*/
@JsonClass(generateAdapter = true)
data class AttachmentConfig(
    val enabled: Boolean,
    val maximumSizeBytes: Long,
    val blackList: String = "",
    val whiteList: String = ""
) {
    /**
     * Derived from the lists once at construction and never serialized.
     */
    @Json(ignore = true)
    private val deniedExtensions = parseExtensionSet(blackList)

    @Json(ignore = true)
    private val allowedExtensions = parseExtensionSet(whiteList)

    /**
     * Entries are lowercased but not trimmed. For example, ".PDF,.exe,," gives {".pdf", ".exe"},
     * while " .exe" would keep its space. Entries need the leading dot to match.
     */
    private fun parseExtensionSet(list: String): Set<String> {
        return list.lowercase().split(",").filter { it.isNotEmpty() }.toSet()
    }

    fun isExtensionAllowed(extension: String): Boolean {
        // The behavior is a little bit complicated if both allow and disallow lists
        // are specified:
        // 1. When disallowList is not empty, it takes precedence and white list is ignored
        //      i.e extension in the blacklist is disallowed, otherwise allowed.
        // 2. When disallowList is empty, and allowList is not empty,
        //      the extension is allowed when the extension is in the allowList.
        val dot_ext = ".$extension".lowercase()

        // When disabled, every extension is refused whatever the lists hold.
        return when {
            enabled && deniedExtensions.isNotEmpty() -> !deniedExtensions.contains(dot_ext)
            enabled && allowedExtensions.isNotEmpty() -> allowedExtensions.contains(dot_ext)
            else -> enabled
        }
    }

    /**
     * The limit is inclusive and is checked regardless of enabled.
     */
    fun isSizeAllowed(size: Long): Boolean {
        return size <= maximumSizeBytes
    }
}
