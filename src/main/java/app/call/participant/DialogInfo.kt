package app.call.participant

import net.quaritor.sabhalib.signaling.protocol.UserType

interface DialogInfo {
    val userId: String
    val participantType: UserType
    /**
     * Int?, not Int, so it may be null; check before use.
     */
    val familyId: Int?
    val name: String
}
