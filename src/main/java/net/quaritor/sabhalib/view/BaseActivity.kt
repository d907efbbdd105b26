package net.quaritor.sabhalib.view

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import mu.KLogging
import app.util2.copyExtras
import net.quaritor.sabhalib.BaseApplication
import app.call.ui.PipMode

/**
 * This class provides certain behaviour that is expected from all the activity type classes used in this application.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Must be assigned before app is first read; app casts it to BaseApplication and caches the
     * result.
     */
    lateinit var context: Context

    val app by lazy { context as BaseApplication }

    fun handleBackPress(pipMode: PipMode) {
        if (app.navigateBackFrom(this))
        { logger.debug { "Back press was consumed by BaseApplication" }
            // Native picture-in-picture keeps the task visible; other modes send it to the back.
            if(pipMode != PipMode.NATIVE) { moveTaskToBack(true) }
        }
        else {
            logger.debug { "Back press wasn't consumed by BaseApplication" }
            super.onBackPressed()
        }
    }

    override fun onBackPressed() = handleBackPress(PipMode.NONE)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // getIntent() still holds the earlier intent here, because setIntent is not called.
        getIntent()?.let {
            it.copyExtras(intent)
        }
    }

    /*
    Asks the application to put this activity into the given picture-in-picture mode.
     */
    fun enterPip(pipMode: PipMode) {
        app.setPipMode(this, pipMode)
    }

    /*
    Runs the actual onUserLeaveHint and moves the task to the back when no
    picture-in-picture mode is used.
     */
    fun leavePip(pipMode: PipMode) {
        // Calls the base onUserLeaveHint directly, bypassing any subclass override.
        super.onUserLeaveHint()
        if(pipMode == PipMode.NONE) { moveTaskToBack(true) }
    }

    /**
     * One shared instance for every activity subclass.
     */
    companion object : KLogging()
}
