package app.comm2

import mu.KLogging
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthStateHolder : CommMux {

    /**
     * Starts unauthenticated.
     */
    private val authState = MutableStateFlow(false)
    private val authStateFlow = authState.asStateFlow()

    override fun observeState(): StateFlow<Boolean> = authStateFlow

    override fun setEnabled(value: Boolean) {
        with(authState) {
            // Only real transitions are logged; an equal value is still assigned, which StateFlow
            // treats as no change.
            if (value != this.value) logger.info { authStateMessage(value) }
            this.value = value
        }
    }

    companion object : KLogging() {
        private fun authStateMessage(value: Boolean) = "Comm authenticated state changed to $value"
    }
}
