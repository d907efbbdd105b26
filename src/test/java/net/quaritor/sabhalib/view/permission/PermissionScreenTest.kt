/*
 * Checks the permission screen's checklist: each requirement already met when the screen opens
 * shows as ticked, and the screen closes itself once everything is met, checking again when it
 * resumes. Microphone, overlay and battery-optimization exemption are granted up front and the
 * camera is left out. The screen therefore has to stay open until the camera is granted and it
 * passes through pause and resume.
 */
package net.quaritor.sabhalib.view.permission

import android.Manifest
import android.os.PowerManager
import android.widget.CheckBox
import net.quaritor.sabhalib.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PermissionScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun ticksWhatIsGrantedAndClosesOnceEverythingIs() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowSettings.setCanDrawOverlays(true)
        // No box is checked for the battery exemption here, but it is granted so that the camera
        // is the only item left unmet.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val screen = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val activity = screen.get()

        assertTrue(activity.findViewById<CheckBox>(R.id.microphone_check).isChecked)
        assertTrue(activity.findViewById<CheckBox>(R.id.overlay_check).isChecked)
        assertFalse(activity.findViewById<CheckBox>(R.id.camera_check).isChecked)
        assertFalse(activity.isFinishing)

        // Back from the settings screen with the camera granted: every item is met.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Pausing and resuming stands for the user coming back from settings; no new intent or
        // result is delivered, so the screen has to check again on resume.
        screen.pause().resume()
        assertTrue(activity.isFinishing)
    }
}
