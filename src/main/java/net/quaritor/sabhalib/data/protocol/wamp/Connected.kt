/*
 * Session state that carries an Autobahn Session with its SettingsInfo and UserInfo, all three
 * non-null.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import net.quaritor.sabhalib.data.protocol.api.SettingsInfo
import net.quaritor.sabhalib.data.protocol.api.UserInfo

internal data class Connected (
    override val session: Session,
    val settings: SettingsInfo,
    override val userInfo: UserInfo
) : WampSessionState()
