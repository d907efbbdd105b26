package functions;

import h1.g_2;

/**
 * The one added method takes two untyped arguments, in order.
 */
public interface BinaryFunction extends g_2 {
    Object invoke(Object arg1, Object arg2);
}
