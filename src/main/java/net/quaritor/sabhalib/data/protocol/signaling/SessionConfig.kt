package net.quaritor.sabhalib.data.protocol.signaling

/**
 * The session that the authorization step sets up, carried by the authorization states
 * ([ISetupTransport], [SignalingAuthorizationDone]). No file reads a member of it, so it holds none.
 */
class SessionConfig
