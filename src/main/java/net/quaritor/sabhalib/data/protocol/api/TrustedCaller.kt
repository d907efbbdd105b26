/*
 * Pairs an appName with a certBlob string; both JSON keys are required.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrustedCaller(
    val appName: String,
    val certBlob: String
)
