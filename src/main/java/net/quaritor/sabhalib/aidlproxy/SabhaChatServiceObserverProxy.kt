/*
 * Acts as a chat-observer Stub in front of a remote observer and forwards only the active support
 * room, room close and room users events. Each forward catches DeadObjectException and reports
 * this proxy to the owner. The remaining callbacks are accepted and ignored.
 */
package net.quaritor.sabhalib.aidlproxy

import android.os.DeadObjectException
import android.os.RemoteException
import net.quaritor.sabhalib.aidl.chat.ISabhaChatServiceObserver
import net.quaritor.sabhalib.chat.data.ChatMessage
import net.quaritor.sabhalib.chat.data.ChatRoom
import net.quaritor.sabhalib.chat.data.ChatRoomUsers
import net.quaritor.sabhalib.chat.data.TypingNotification

class SabhaChatServiceObserverProxy(
    private val observer: ISabhaChatServiceObserver,
    private val owner: ServiceObserverProxyOwner
) : ISabhaChatServiceObserver.Stub() {

    /**
     * This is the shared dead-object handler for the three forwarding methods.
     */
    private fun onDeadObjectException() {
        owner.onDeadObject(this)
    }

    val iServiceObserver: ISabhaChatServiceObserver get() = observer

    /**
     * A null roomId is passed through unchanged.
     */
    override fun onActiveSupportRoomId(roomId: String?) {
        try {
            observer.onActiveSupportRoomId(roomId)
        } catch (_: DeadObjectException) {
            onDeadObjectException()
        }
    }

    // Not forwarded to the observer.
    override fun onAcknowledgedMessage(message: ChatMessage?) {
    }

    // Not forwarded to the observer.
    override fun onMessage(message: ChatMessage?) {
    }

    // Not forwarded to the observer.
    override fun onRoom(room: ChatRoom?) {
    }

    /**
     * Only DeadObjectException is caught, so other RemoteException failures from the observer
     * propagate, as this annotation declares to Java callers.
     */
    @Throws(RemoteException::class)
    override fun onRoomClose(roomId: String?) {
        try {
            observer.onRoomClose(roomId)
        } catch (_: DeadObjectException) {
            onDeadObjectException()
        }
    }

    @Throws(RemoteException::class)
    override fun onRoomUsers(users: ChatRoomUsers?) {
        try {
            observer.onRoomUsers(users)
        } catch (_: DeadObjectException) {
            onDeadObjectException()
        }
    }

    // Not forwarded to the observer.
    override fun onTypingNotification(notification: TypingNotification?) {
    }
}
