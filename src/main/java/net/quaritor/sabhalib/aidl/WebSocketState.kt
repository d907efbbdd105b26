/*
 * Parcels connection states by writing the concrete subclass name and then the message; CREATOR
 * reads that name back and hands the rest of the parcel to the matching subclass's Parcel
 * constructor. That constructor must read the remaining fields in the same order the subclass's
 * writeToParcel wrote them.
 */
package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

/*
    WebSocketState instances keep states of the websocket connection.
*/
sealed class WebSocketState : Parcelable {
    abstract val message: String

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return this.javaClass.name
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(javaClass.name)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebSocketState> = object : Parcelable.Creator<WebSocketState> {
            override fun createFromParcel(source: Parcel): WebSocketState {
                val className = source.readString()

                // An unknown class name, including a null one, throws instead of falling back to a
                // default state.
                return when (className) {
                    Uninitialized::class.java.name -> Uninitialized(source)
                    WebsocketAuthError::class.java.name -> WebsocketAuthError(source)
                    Disconnected::class.java.name -> Disconnected(source)
                    Connected::class.java.name -> Connected(source)
                    else -> throw IllegalArgumentException("Unsupported WebSocketState subtype!: $className")
                }
            }

            override fun newArray(size: Int): Array<WebSocketState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
