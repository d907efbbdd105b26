package net.quaritor.sabhalib.aidl

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A trusted CA certificate entry that the hosting app hands in through
 * ISabhaCallService.onTrustedCACerts. Nothing reads its content yet, so it carries none.
 */
@Parcelize
class TrustedCA() : Parcelable
