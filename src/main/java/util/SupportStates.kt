package util

import app.util2.CallStateChecks

/** The support flow's call state code (SupportManager.getSupportFlow) is in a call. */
val Int?.inCallState: Boolean get() = CallStateChecks.isInCallState(this)

/** The support flow's call state code is a connected call. */
val Int?.isConnectedState: Boolean get() = CallStateChecks.isConnectedState(this)
