package app.call.ui

import net.quaritor.sabhalib.SabhaSurfaceViewRender
import net.quaritor.sabhalib.data.MediaSetup

/**
 * Data class to hold the call view setup parameters.
 *
 * @callId The identifier of the call.
 * @mediaSetup The media setup of the call.
 * @localPipRender Local video picture-in-picture renderer.
 */
data class CallViewSetup(
    val callId: String,
    val mediaSetup: MediaSetup,
    val localPipRender: SabhaSurfaceViewRender
)
