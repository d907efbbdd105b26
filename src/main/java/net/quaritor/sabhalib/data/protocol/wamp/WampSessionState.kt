/*
 * Sealed base of session states; subclasses may narrow session and userInfo to non-null.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import net.quaritor.sabhalib.data.protocol.api.UserInfo

sealed class WampSessionState {
    abstract val session: Session?
    abstract val userInfo: UserInfo?
}
