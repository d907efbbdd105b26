/*
 * Loads a class through a Loader. For names starting with "java" it first tries a j$ variant, and
 * falls back to the name as given.
 */
package app.lifecycle.util;

public abstract class ClassResolver {
    public static ListProviderBase resolveClass(ListProviderBase.Loader classLoader, String transitionClass, String transitionAlias) {
        if (transitionClass != null && transitionClass.startsWith("java")) {
            try {
                // Replaces the first four characters: "java.util.Optional" becomes
                // "j$.util.Optional", and "javax.a.B" becomes "j$x.a.B".
                final String jdk9Variant = "j$" + transitionClass.substring(4);
                return classLoader.load(jdk9Variant, transitionAlias);
            } catch (RuntimeException exception) {
                final Throwable cause = exception.getCause();
                // Only a missing-class cause falls through to the plain load; any other failure is
                // rethrown.
                if (!(cause instanceof ClassNotFoundException)) {
                    throw exception;
                }
            }
        }

        return classLoader.load(transitionClass, transitionAlias);
    }
}
