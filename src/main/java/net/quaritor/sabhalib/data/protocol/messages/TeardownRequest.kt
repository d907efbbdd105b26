/*
 * Holds a teardown signaling message. Moshi generates its adapter, and its typ and knd form the
 * key SignalingAdapter uses when writing.
 */
package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeardownRequest(
    override val id: Int,
    val body: TeardownRequestBody,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage
