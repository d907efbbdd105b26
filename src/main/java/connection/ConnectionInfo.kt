package connection

/**
 * Target of a comm connection. The agent keeps the connection itself, so the client only hands
 * this on to its listeners.
 */
class ConnectionInfo
