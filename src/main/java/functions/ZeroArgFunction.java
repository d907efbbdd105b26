/*
 * Declares a callable that takes no arguments and returns an untyped Object.
 */
package functions;

import kotlin.Function;

public interface ZeroArgFunction extends Function {
    Object invoke();
}
