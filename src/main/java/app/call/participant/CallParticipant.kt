/*
 * Immutable snapshot of one call member that adds media track state and a viewing flag to the
 * shared participant fields.
 */
package app.call.participant

import net.quaritor.sabhalib.signaling.protocol.UserType
import net.quaritor.sabhalib.data.TrackState

data class CallParticipant(
    override val userId: String,
    override val name: String,
    override val participantType: UserType,
    val localUser: Boolean,
    override val familyId: Int?,
    val viewing: Boolean,
    val trackState: TrackState
) : DialogInfo
