package functions;

import h1.g_2;

/**
 * The one added method takes three untyped arguments, in order.
 */
public interface TernaryFunction extends g_2 {
    Object invoke(Object arg1, Object arg2, Object arg3);
}
