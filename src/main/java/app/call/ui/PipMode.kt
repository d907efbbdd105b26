package app.call.ui

/**
 * How a screen keeps showing while the user leaves it: not at all, in the platform's
 * picture-in-picture, or in the app's own floating view.
 */
enum class PipMode {
    NONE,
    NATIVE,
    CUSTOM,
}
