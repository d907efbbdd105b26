/*
 * Describes an established call and reports its foregroundServiceFlags as the flags value that
 * RingStateFlags requires.
 */
package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.MediaSetup

data class RingStateEstablished(
    val callId: String,
    val mediaSetup: MediaSetup,
    val foregroundServiceFlags: Int,
    val establishedTime: Long,
) : RingStateFlags {
    override val flags: Int
        get() = foregroundServiceFlags
}
