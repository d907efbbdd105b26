/*
 * Session state carrying a non-null Session, SettingsInfo and UserInfo plus a required message
 * string.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import net.quaritor.sabhalib.data.protocol.api.SettingsInfo
import net.quaritor.sabhalib.data.protocol.api.UserInfo

internal data class UserError (
    override val session: Session,
    val settings: SettingsInfo,
    override val userInfo: UserInfo,
    val message: String
) : WampSessionState()
