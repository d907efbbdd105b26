/*
 * Immutable snapshot of a chat-only member: the shared participant fields plus a local-user flag,
 * with no track state.
 */
package app.call.participant

import net.quaritor.sabhalib.signaling.protocol.UserType

data class ChatParticipant(
    override val userId: String,
    override val name: String,
    override val participantType: UserType,
    val localUser: Boolean,
    override val familyId: Int?
) : DialogInfo
