/*
 * Session state carrying a non-null Session, SettingsInfo and UserInfo plus Autobahn CloseDetails;
 * no field here may be null.
 */
package net.quaritor.sabhalib.data.protocol.wamp

import io.crossbar.autobahn.wamp.Session
import io.crossbar.autobahn.wamp.types.CloseDetails
import net.quaritor.sabhalib.data.protocol.api.SettingsInfo
import net.quaritor.sabhalib.data.protocol.api.UserInfo

internal data class Left (
    override val session: Session,
    val settings: SettingsInfo,
    override val userInfo: UserInfo,
    val closeDetails: CloseDetails
) : WampSessionState()
