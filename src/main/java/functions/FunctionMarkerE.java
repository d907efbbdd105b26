package functions;

import h1.g_2;

/**
 * Declares no methods of its own; it only extends g_2.
 */
public interface FunctionMarkerE extends g_2 {}
