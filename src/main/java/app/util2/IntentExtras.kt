/*
 * Copies the source intent's Parcelable and Serializable extras into this intent. A null value
 * removes that key here, other value types are skipped, and a null source changes nothing.
 */
package app.util2

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

fun Intent.copyExtras(source: Intent?) {
    source?.getExtras()?.let { extras ->
        val keys = extras.keySet()
        for (key in keys) {
            when (val value = extras.get(key)) {
                is Parcelable -> putExtra(key, value)
                is Serializable -> putExtra(key, value)
                null -> removeExtra(key)
            }
        }
    }
}
