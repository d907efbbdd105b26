package functions;

import kotlin.Function;

/**
 * Declares no methods of its own; it only extends Function.
 */
public interface FunctionMarkerF extends Function {}
