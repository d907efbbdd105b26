package util

import callback.Callback

object CallbackCheck {
    /**
     * Fails when no callback is registered under the key that was looked up.
     */
    fun check(callback: Callback?) {
        checkNotNull(callback) { "No callback registered" }
    }
}
