package message

/**
 * Optional processor that a comm client is given; the client calls none of its members.
 */
interface MessageProcessor
