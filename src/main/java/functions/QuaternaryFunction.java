/*
 * Declares a four-argument callable that takes and returns untyped Object values.
 */
package functions;

import kotlin.Function;

public interface QuaternaryFunction extends Function {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
