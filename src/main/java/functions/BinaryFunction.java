/*
 * Declares a two-argument callable whose result type R is typed through kotlin.Function.
 */
package functions;

import kotlin.Function;

public interface BinaryFunction<P1, P2, R> extends Function<R> {
    R invoke(P1 arg1, P2 arg2);
}
