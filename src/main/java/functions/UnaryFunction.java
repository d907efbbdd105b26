package functions;

import h1.g_2;

/**
 * The one added method takes a single untyped argument.
 */
public interface UnaryFunction extends g_2 {
    Object invoke(Object arg1);
}
