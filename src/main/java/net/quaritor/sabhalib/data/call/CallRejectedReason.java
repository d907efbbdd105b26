/*
 * Reasons a call can be rejected, as an enum serialized by Moshi.
 */
package net.quaritor.sabhalib.data.call;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum CallRejectedReason {
    GENERIC,

    TIMEOUT,

    NOT_SUPPORTED
}
