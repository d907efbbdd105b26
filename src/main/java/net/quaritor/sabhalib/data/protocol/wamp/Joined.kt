/*
 * Session state carrying a non-null Session, SettingsInfo and UserInfo plus Autobahn
 * SessionDetails; all four fields are required.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import io.crossbar.autobahn.wamp.types.SessionDetails
import net.quaritor.sabhalib.data.protocol.api.SettingsInfo
import net.quaritor.sabhalib.data.protocol.api.UserInfo

internal data class Joined (
    override val session: Session,
    val settings: SettingsInfo,
    override val userInfo: UserInfo,
    val sessionDetails: SessionDetails
) : WampSessionState()
