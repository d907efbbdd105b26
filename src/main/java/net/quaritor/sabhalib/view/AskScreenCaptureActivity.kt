/*
 * Asks the system for screen capture consent, hands the returned Intent to the injected call
 * manager, and then closes. If the manager already holds a result, the activity finishes without
 * asking.
 */
package net.quaritor.sabhalib.view

import android.content.Context
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import mu.KLogging
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.R

public class AskScreenCaptureActivity : AskScreenCaptureActivityBase() {

    /**
     * Must be assigned before onCreate runs, since onCreate reads it at once.
     */
    public lateinit var callManager: CallManager2

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(result)
        }
    private fun handleResult(result: ActivityResult) {
        // On cancel nothing is stored, so the next launch of this activity asks again.
        if (result.resultCode == RESULT_OK) {
            logger.debug { "onActivityResult RESULT_OK" }
            callManager.setScreenCapturePermissionResult(result.data)

        }
        finish()

    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_ask_screen_capture)

        if (this.callManager.getScreenCapturePermissionResult() == null) {
            val mediaProjectionManager =
                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
            resultLauncher.launch(permissionIntent)

        } else {
            finish()
        }

    }


    public companion object AskScreenCaptureActivityCompanion : KLogging()
}
