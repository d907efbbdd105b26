/*
 * Opens the prompt screen with a list of permissions in its intent extra. It checks that the
 * screen requests exactly those permissions at start and finishes once the reply comes back
 * granted. Overlay and battery exemption are granted first, and the request must then hold only
 * the camera.
 */
package net.quaritor.sabhalib.view.prompt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.PowerManager
import org.junit.Assert.assertArrayEquals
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
class PromptScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun asksForThePermissionsPassedAndClosesOnceTheyAreGranted() {
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // The key must match the one PromptActivity reads, and the value is an ArrayList of
        // permission names.
        val intent = Intent(app, PromptActivity::class.java)
            .putStringArrayListExtra("net.quaritor.sabhalib.view.prompt.PromptActivity.permission_to_ask", arrayListOf(Manifest.permission.CAMERA))
        val screen = Robolectric.buildActivity(PromptActivity::class.java, intent).setup().get()

        // The recorded request carries its request code, which the reply below has to repeat.
        val asked = shadowOf(screen).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        assertFalse(screen.isFinishing)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The platform grant and the result callback both arrive, as on a device, so the screen
        // finishes whether it reads the result array or the live permission state.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(screen.isFinishing)
    }
}
