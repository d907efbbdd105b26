package app.util2

import android.content.ComponentName

/**
 * Last dot-separated segment, e.g. ".ui.MainActivity" gives "MainActivity".
 */
fun ComponentName.getSimpleClassName(): String? =
    shortClassName
        ?.split(".")
        ?.lastOrNull()

/** Callers name the function through this object, as Java callers name the file's class. */
object ComponentNames {
    fun getSimpleClassName(componentName: ComponentName?): String? = componentName?.getSimpleClassName()
}
