package net.quaritor.sabhalib;

/**
 * Has no methods. Any implementing object can be passed to CallManager2's registerSession and
 * removeSession.
 */
public interface SessionMarker {
}
