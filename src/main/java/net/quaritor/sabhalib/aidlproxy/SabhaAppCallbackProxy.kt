/*
 * Wraps the app's ISabhaAppCallback so that each call swallows DeadObjectException when the app's
 * process has died. In that case getters return null and void calls do nothing. Unlike the
 * observer proxies, this proxy notifies no owner.
 */
package net.quaritor.sabhalib.aidlproxy

import android.content.Intent
import android.graphics.Bitmap
import android.os.DeadObjectException
import net.quaritor.sabhalib.aidl.HangUpDescription
import net.quaritor.sabhalib.aidl.ISabhaAppCallback

class SabhaAppCallbackProxy(private val serviceCallback: ISabhaAppCallback) {
    private inline fun catchDeadObject(block: () -> Unit) {
        catchWithResult(block)
    }

    /**
     * Both helpers are inline, so the block runs in the caller's frame, and catchDeadObject simply
     * discards the result.
     */
    private inline fun <T> catchWithResult(block: () -> T): T? {
        try {
            return block()
        } catch (_: DeadObjectException) {
        }
        return null
    }

    fun cancelCallActivityRequest() = catchDeadObject { serviceCallback.cancelCallActivityRequest() }
    /**
     * For example, getRoomName yields null once the app has died, so callers must handle a null
     * result from every getter.
     */
    fun getApplicationIntent() = catchWithResult { serviceCallback.applicationIntent }
    fun getBitmapByUserId(userId: String) = catchWithResult { serviceCallback.getBitmapByUserId(userId) }
    fun getHangUpDescription() = catchWithResult { serviceCallback.hangUpDescription }
    fun getRoomName(roomId: String) = catchWithResult { serviceCallback.getRoomName(roomId) }
    fun getUserNameByUserId(userId: String) = catchWithResult { serviceCallback.getUserNameByUserId(userId) }
    fun requestCallActivity(intent: Intent, fullyQualified: Boolean) = catchDeadObject { serviceCallback.requestCallActivity(intent, fullyQualified) }
    fun startPermissionsActivity(intent: Intent) = catchDeadObject { serviceCallback.startPermissionsActivity(intent) }
}
