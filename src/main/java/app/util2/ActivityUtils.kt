/*
 * Activity helpers for reading picked URIs, hiding the keyboard, keeping the screen on over the
 * lock screen and showing snackbars that open this app's settings page. Both snackbar actions go
 * through openAppSettings, whose intent addNewTaskFlags marks as a new task hidden from recents
 * unless lock task mode is active.
 */
package app.util2

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.annotation.IdRes
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.StringIds

/**
 * Prefers the multi-select clip data: with 3 clip items it adds each item's URI and drops any null
 * one. Only when clip data is absent or empty does it fall back to the single data URI. A null
 * result intent yields an empty list.
 */
fun ActivityResult.getPickedUris(): List<Uri> = buildList {
    val clipData = data?.clipData
    val itemCount = clipData?.itemCount ?: 0
    if (itemCount > 0) {
        for (i in 0 until itemCount) {
            clipData?.getItemAt(i)?.uri?.let {
                add(it)
            }
        }
    } else {
        data?.data?.let {
            add(it)
        }
    }
}

fun Activity.hideSoftKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
        currentFocus?.windowToken,
        0,
    )
}

/**
 * Any lock task state other than NONE counts as active, whether pinned or fully locked.
 */
fun Activity.isLockTaskActive(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
}

fun Activity.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, BuildFlags.instance.getPackageUri())
    addNewTaskFlags(intent)
    startActivity(intent)
}

/**
 * Below API 27, showing over the keyguard and waking the screen are window flags. From API 27 the
 * activity's own setters replace them. Keep-screen-on stays a window flag in both branches.
 */
fun Activity.keepScreenOn() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
        )
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        @Suppress("DEPRECATION")
        setShowWhenLocked(true)
        @Suppress("DEPRECATION")
        setTurnScreenOn(true)
    }
}

fun Activity.setCheckedNavItem(@IdRes itemId: Int) {
    findViewById<NavigationView?>(IdResources.idNavigationView)?.setCheckedItem(itemId)
}

/**
 * Shows the snackbar at once and returns it so the caller can dismiss it. Tapping the action opens
 * the app settings page.
 */
fun Activity.showPermissionSnackbar(view: View, duration: Int): Snackbar {
    return Snackbar
        .make(view, StringIds.permissionSnackbarMessage, duration)
        .setAction(StringIds.openSettingsAction) { v: View -> this.openSettingsFromPermissionSnackbar(v) }
        .apply { show() }
}

private fun Activity.openSettingsFromPermissionSnackbar(snackbarView: View) {
    openAppSettings()
}

fun Activity.showSettingsSnackbar(view: View, duration: Int): Snackbar {
    return Snackbar
        .make(view, StringIds.settingsSnackbarMessage, duration)
        .setAction(StringIds.openSettingsAction) { v: View? -> this.openSettingsFromSettingsSnackbar(v) }
        .apply { show() }
}

private fun Activity.openSettingsFromSettingsSnackbar(snackbarView: View?) {
    openAppSettings()
}

// Outside lock task mode the intent starts in a new task that is hidden from recents
fun Activity.addNewTaskFlags(intent: Intent): Intent {
    // In lock task mode the intent is returned unchanged, so the launch stays inside the locked
    // task. Either way the same instance is returned.
    if (!isLockTaskActive()) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    }
    return intent
}
