package functions;

import h1.g_2;

/**
 * The only method added to g_2 takes no arguments.
 */
public interface ZeroArgFunction extends g_2 {
    Object invoke();
}
