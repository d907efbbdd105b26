/*
 * Closes the controller's transport when it is given a ReconnectEvent. Every other value, null
 * included, is ignored.
 */
package app.signaling

import app.util2.ReconnectEvent

class OnReconnectHandler(private val controller: SignalingController) {
    suspend operator fun invoke(value: Any?) {
        if (value is ReconnectEvent) {
            controller.closeTransport()
        }
    }
}
