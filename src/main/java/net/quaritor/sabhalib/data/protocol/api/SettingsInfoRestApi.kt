/*
 * Pairs a call type with the transport settings as one JSON object.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SettingsInfoRestApi(
    val call: CallTypeRestApi,
    val transport: TransportRestApi
)
