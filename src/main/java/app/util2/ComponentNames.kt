package app.util2

import android.content.ComponentName

/**
 * Last dot-separated segment, e.g. ".ui.MainActivity" gives "MainActivity".
 */
fun ComponentName.getSimpleClassName(): String? =
    shortClassName
        ?.split(".")
        ?.lastOrNull()
