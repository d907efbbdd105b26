package functions;

import h1.g_2;

/**
 * The one added method takes four untyped arguments, in order.
 */
public interface QuaternaryFunction extends g_2 {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
