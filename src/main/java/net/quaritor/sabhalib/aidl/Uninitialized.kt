/*
 * An uninitialized WebSocket state rebuilt from the message that follows its type name.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel

data class Uninitialized(override val message: String) : WebSocketState() {
    constructor(source: Parcel) : this(source.readString()!!)
}
