/*
 * Reacts to each NoCall value by logging, then stopping video capture, audio capture and the
 * ringtone through the call manager; the value's contents are not read.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.call.NoCall

internal class NoCallCollector(
    private val callManager: CallManager2
) : FlowCollector<NoCall> {
    override suspend fun emit(value: NoCall) {
        onNoCall(value)
    }

    private suspend fun onNoCall(call: NoCall) {
        CallManagerImpl.logger.info { "Stop media capture" }
        callManager.videoCapturer.stopCapture()
        callManager.audioCapturer.stopCapture()
        callManager.ringtonePlayer.stop()
    }
}
