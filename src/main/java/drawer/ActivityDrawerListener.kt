package drawer

import android.app.Activity
import androidx.drawerlayout.widget.DrawerLayout
import app.util2.hideSoftKeyboard

/**
 * Hides the activity's soft keyboard as soon as its drawer starts to open, so the keyboard of the
 * screen below does not cover the drawer.
 */
class ActivityDrawerListener(private val activity: Activity) : DrawerLayout.SimpleDrawerListener() {

    override fun onDrawerStateChanged(newState: Int) {
        if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) {
            activity.hideSoftKeyboard()
        }
    }
}
