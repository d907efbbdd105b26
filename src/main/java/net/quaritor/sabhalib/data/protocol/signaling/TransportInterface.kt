/*
 * Extensions for transports: one turns a transport flow into a connected/disconnected boolean
 * flow, and the other gives the keep-alive interval in milliseconds.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

fun Flow<ITransport?>.getConnectedFlow(): Flow<Boolean> {
    // A null transport maps to false, and distinctUntilChanged drops repeated values, so switching
    // between two connected transports emits nothing new.
    return this.map { it is IConnectedTransport }.distinctUntilChanged()
}

/**
 Client keep-alive of the connection, converted to milliseconds.
 **/
val IConnectedTransport.timeoutMillis: Long
    get() = connectionConfig.clientKeepAliveInSec * 1000L
