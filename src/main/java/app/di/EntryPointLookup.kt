package app.di

import android.content.Context
import app.component.ComponentResolver
import dagger.hilt.android.internal.Contexts as ApplicationContexts

/**
 * Resolves against the application context, so any Context, including an Activity, reaches the
 * same application-level component.
 */
object EntryPointLookup {
    /**
     * Resolves the given entry point from the application context.
     *
     * @param context The context used to resolve the entry point.
     * @param entryPoint The class of the entry point to resolve.
     * @return The resolved entry point instance.
     */
    @JvmStatic
    fun lookup(context: Context, entryPoint: Class<*>) =
        ComponentResolver.resolve(
            ApplicationContexts.getApplication(context.applicationContext),
            entryPoint,
        )
}
