package unread

/** Unread chat messages as the call screen tracks them; the call screen calls no member yet. */
interface UnreadTracker
