/*
 * Declares a one-argument callable whose result type R is typed through kotlin.Function.
 */
package functions;

import kotlin.Function;

public interface UnaryFunction<P1, R> extends Function<R> {
    R invoke(P1 arg1);
}
