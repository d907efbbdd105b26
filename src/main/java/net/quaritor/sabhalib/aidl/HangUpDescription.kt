package net.quaritor.sabhalib.aidl

import android.os.Parcel
import android.os.Parcelable

/**
 * Use the class to describe the hang up dialog.
 *
 * @param title title.
 * @param message message.
 * @param positiveLabel positive button label.
 * @param negativeLabel negative button label.
 * @param actionCallback positive/negative button callback.
 */
data class HangUpDescription(val title: String,
                             val message: String,
                             val positiveLabel: String,
                             val negativeLabel: String,
                             val actionCallback: IActionCallback) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(positiveLabel)
        parcel.writeString(negativeLabel)
        // The callback crosses as a binder, so button actions run in the process that wrote this
        // parcel.
        parcel.writeStrongBinder(actionCallback.asBinder())
    }

    /**
     * Reads must follow writeToParcel order; asInterface wraps the binder so callbacks reach the
     * writing process.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            IActionCallback.Stub.asInterface(parcel.readStrongBinder())
    )

    companion object CREATOR : Parcelable.Creator<HangUpDescription> {
        override fun createFromParcel(parcel: Parcel): HangUpDescription {
            return HangUpDescription(parcel)
        }

        override fun newArray(size: Int): Array<HangUpDescription?> {
            return arrayOfNulls(size)
        }
    }
}
