/*
 * Session state with the same three non-null fields as Connected, yet never equal to a Connected
 * instance.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import net.quaritor.sabhalib.data.protocol.api.SettingsInfo
import net.quaritor.sabhalib.data.protocol.api.UserInfo

internal data class Ready (
    override val session: Session,
    val settings: SettingsInfo,
    override val userInfo: UserInfo
) : WampSessionState()
