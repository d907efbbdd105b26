/*
 * Session state in which session, settings and user info may each be null, plus a required
 * wasClean flag.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import net.quaritor.sabhalib.data.protocol.api.SettingsInfo
import net.quaritor.sabhalib.data.protocol.api.UserInfo

internal data class Disconnected (
    override val session: Session?,
    val settings: SettingsInfo?,
    override val userInfo: UserInfo?,
    val wasClean: Boolean
) : WampSessionState()
