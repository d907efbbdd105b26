/*
 * Handles pairs whose second element must be a MediaDescriptionResponse: a SETUP_REQUIRED error
 * code closes the controller's transport and other codes are ignored. Any other second element
 * makes the cast throw.
 */
package app.signaling

import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponse

class MediaDescriptionCollector(
    private val signaling: SignalingController,
) : FlowCollector<Pair<*, *>> {
    override suspend fun emit(value: Pair<*, *>) {
        val response = value.second as MediaDescriptionResponse
        if (response.body.errorCode == ErrorCode.SETUP_REQUIRED) {
            SignalingController.logger.info("Got setup required on media description response, close transport.")
            signaling.closeTransport()
        }
    }
}
