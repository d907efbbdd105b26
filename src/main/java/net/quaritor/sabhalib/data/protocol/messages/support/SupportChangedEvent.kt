/*
 * Carries a support change notification: the typ, knd and id from SignalingMessage plus a
 * SupportChangedEventBody. The annotation marks the class for Moshi's generated-adapter lookup,
 * which is done by class name.
 */
package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class SupportChangedEvent(
    override val typ: MessageType,
    override val knd: MessageKind,
    override val id: Int,
    val body: SupportChangedEventBody,
) : SignalingMessage
