/*
 * Holds one registered-users signaling message: routing endpoints, priority, session and status
 * around a RegisteredUsersContent. The annotation makes Moshi generate its adapter, and type is
 * read through the adapter registered for the MessageTypeEnum qualifier.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import net.quaritor.sabhalib.data.protocol.signaling.MessageTypeEnum
import org.quadenex.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class RegisteredUsersPayload(
    override val name: MessageName,
    @MessageTypeEnum override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: String,
    val content: RegisteredUsersContent,
    val session: Long,
    override val status: Int,
) : IPayload, IContainsStatus
