package app.signaling

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateCollector(private val
    client: SignalingController
) : FlowCollector<Boolean>
{
    // Enables or disables the transport whenever the connection-enabled state changes.
    override suspend fun emit(value: Boolean)
    {
        // Each emitted value triggers the matching call, even if it repeats the previous one.
        if (value)
        {
            client.enableTransport()
        }
        else
        {
            client.disableTransport()
        }
    }
}
