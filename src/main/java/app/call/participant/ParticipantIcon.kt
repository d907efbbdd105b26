/*
 * Picks an avatar resource for a participant from its user type and device family.
 */
package app.call.participant

import net.quaritor.sabhalib.signaling.protocol.UserType
import net.quaritor.sabhalib.DimenResources

fun DialogInfo.getParticipantIcon(): Int {
    return when {
        // Checked before the plain device case; a null familyId falls through to the plain device
        // icon.
        participantType == UserType.DEVICE && familyId.isVideoFamily() -> DimenResources.familyDeviceIcon
        participantType == UserType.DEVICE -> DimenResources.deviceIcon
        else -> DimenResources.userIcon
    }
}

// Device families 5 and 8 get their own icon.
private fun Int?.isVideoFamily(): Boolean {
    return this == 5 || this == 8
}
