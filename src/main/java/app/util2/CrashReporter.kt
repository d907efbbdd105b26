package app.util2

/**
 * The process crash reporter (ExceptionHandler). Classes take it so that it is installed before
 * they start work; they call none of its members.
 */
interface CrashReporter
