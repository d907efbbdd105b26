/*
 * Drives permission prompting: it first requests the runtime permissions passed in the starting
 * Intent, then checks the optional settings, which are battery optimization exemption, overlay and
 * picture-in-picture. onResume acts as the loop: it requests the required list, and finishes once
 * that list is empty and checkOptionalPermissions reports nothing left to ask. Settings screens
 * open through launchIntent, which ignores their result, so returning from them triggers onResume
 * and the checks run again.
 */
package net.quaritor.sabhalib.view.prompt

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import util.BatteryOptimizationHelper
import mu.KLogging
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.SabhaContext
import net.quaritor.sabhalib.SabhaException
import net.quaritor.sabhalib.view.ViewFactory
import net.quaritor.sabhalib.view.call.PipController

public class PromptActivity : PromptBaseActivity(), PromptViewController.PromptViewListener {

    private var viewController: PromptViewController? = null
    /**
     * True while the system permission request is showing. It blocks a second request and the
     * battery prompt, and onPermissionsResult clears it.
     */
    private var requiredPermissionPrompting = false
    /**
     * Counts required-permission requests and is never reset, so one instance requests at most
     * twice.
     */
    private var promptingCount = 0
    private var overlayDialog: AlertDialog? = null
    private var pipDialog: AlertDialog? = null

    public lateinit var sabhaContext: SabhaContext

    public lateinit var pip: PipController

    private var permissionList: ArrayList<String> =
        ArrayList()

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            onPermissionsResult(result)
        }

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            ignoreResult(result)
        }

    /**
     * The dialog cannot be cancelled and has only an OK button, so the user leaves it by pressing
     * OK, which runs action.
     */
    private fun showPermissionDialog(
        titleRes: Int,
        messageRes: Int,
        action: () -> Unit,
    ): AlertDialog? {
        return AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok_label, action.runnable)
            .show()
    }

    /**
     * Wraps a lambda as a click listener that ignores the dialog and button arguments.
     */
    private val (() -> Unit).runnable
        get():  DialogInterface.OnClickListener? {
            return DialogInterface.OnClickListener { di, it -> this.invoke() }
        }


    /**
     * Returns false when a prompt was shown or the battery prompt was due, and true when nothing
     * optional is left, in which case it dismisses any open dialog. Checks run in order (battery,
     * overlay, PiP) and stop at the first that needs the user.
     */
    private fun checkOptionalPermissions(): Boolean {
        logger.debug {
            "checkOptionalPermissions: requiredPermissionPrompting = ${this.requiredPermissionPrompting}, " +
                    "isBatteryOptimizationAsked = ${this.sabhaContext.isBatteryOptimizationAsked()}"
        }

        fun showBatteryOptimizationPrompt() {
            // While the required request is showing, nothing is launched or marked, yet the caller
            // still returns false, so the next check tries the battery prompt again.
            if (!requiredPermissionPrompting) {
                logger.debug { "Display battery optimization dialog" }
                // Marked before launching, so the mark is set even when the launch throws.
                this.sabhaContext.markBatteryOptimizationAsked(true)
                this.launchIntent(
                    Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:${this.packageName}")
                    )
                )

            }
        }

        val isIgnoringBatteryOptimizations =
            BatteryOptimizationHelper.isIgnoringBatteryOptimizations(this)
        logger.debug { "Optional permission ${this.pip.describe()}" }
        logger.debug { "Optional permission isIgnoringBatteryOptimizations = $isIgnoringBatteryOptimizations " }

        if (!isIgnoringBatteryOptimizations && !sabhaContext.isBatteryOptimizationAsked()) {
            showBatteryOptimizationPrompt()
            return false
        } else {
            pip.refresh()
            if (pip.needsOverlayPermission()) {
                if (this.showOverlayPrompt()) return false
            } else if (!pip.isPipEnabled() && pip.needsPipPermission()) {
                if (this.showPipPrompt()) return false
            } else {
                // run executes whether or not a dialog existed, so each field is cleared either
                // way.
                pipDialog?.dismiss().run { pipDialog = null }
                overlayDialog?.dismiss().run { overlayDialog = null }
            }
            return true
        }
    }

    private fun showOverlayPrompt(): Boolean {
        logger.debug { "Display overlay prompting" }
        val overlaySettingsIntent =
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${packageName}")
            )

        // Any earlier overlay dialog is dismissed and replaced rather than stacked, and the
        // settings screen opens only after the user presses OK.
        overlayDialog?.dismiss().run {
            overlayDialog = this@PromptActivity.showPermissionDialog(
                R.string.overlay_permissions_dialog_title,
                R.string.overlay_permissions_dialog_msg
            ) {
                overlayDialog = null
                pip?.resetOverlayState()
                launchIntent(overlaySettingsIntent)
            }
        }
        return true
    }

    private fun showPipPrompt(): Boolean {
        logger.debug { "Display PiP  prompting" }
        val pipSettingsIntent = Intent(
            "android.settings.PICTURE_IN_PICTURE_SETTINGS",
            Uri.parse("package:${packageName}")
        )
        pipDialog?.dismiss().run {
            pipDialog = this@PromptActivity.showPermissionDialog(
                R.string.pip_permission_dialog_title,
                R.string.pip_permission_dialog_msg
            ) {
                pipDialog = null
                pip?.resetPipState()
                launchIntent(pipSettingsIntent)
            }

        }
        return true
    }


    /**
     * Settings results carry nothing to act on; onResume checks the state again after the user
     * returns.
     */
    private fun ignoreResult(result: ActivityResult) {
    }

    private fun isLockTaskModeActive(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return activityManager.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
    }

    private fun launchIntent(intent: Intent): Boolean {
        var settingsIntent = intent
        if (!isLockTaskModeActive()) {
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        return try {
            settingsLauncher.launch(settingsIntent)
            logger.debug { "Permissions Intent was launched successfully: $settingsIntent" }
            true
        } catch (e: Exception) {
            logger.error { "Fail to launch Permissions Intent: $settingsIntent" }
            if (checkOptionalPermissions() && !requiredPermissionPrompting && this.permissionList.isEmpty()) {
                finish()
            }
            false
        }
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        // Any single denial counts as failure. The list is kept, so onResume asks again while
        // promptingCount is below 2, and only a full grant clears it.
        when (result.any { it.value == false }) {

            true -> {
                Toast.makeText(this, R.string.grant_all_permissions_toast, Toast.LENGTH_LONG)
                    .show()
                setResult(RESULT_CANCELED)
            }
            false -> {
                this.permissionList.clear()
            }
        }
        // Cleared before the check below, so checkOptionalPermissions may show the battery prompt
        // now.
        this.requiredPermissionPrompting = false
        // Example: all permissions are granted, battery is exempt, and neither overlay nor PiP is
        // needed, so the check returns true, the list is empty, and the activity finishes.
        if (checkOptionalPermissions() && !requiredPermissionPrompting && this.permissionList.isEmpty()
        ) {
            finish()
        }

    }

    override fun openAppSettings() {

        val intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
        // Checks that some activity handles the application settings action before starting it,
        // and otherwise falls back to the general settings screen.
        var list = packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )
        if (list.count() > 0) {
            startActivity(intent)
        } else {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
        finish()
    }

    /**
     * super is not called, so Back shows a hint and leaves the activity open.
     */
    override fun onBackPressed() {
        Toast.makeText(
            this,
            R.string.prompt_for_permissions_toast,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        try {

            // Only SabhaException is caught. If it is thrown here, the activity stays open with an
            // empty permission list.
            viewController = ViewFactory(this).create(null) as PromptViewController?
            viewController?.registerListener(this)
            setContentView(viewController!!.rootView)
            this.permissionList = this.intent.getStringArrayListExtra(
                "net.quaritor.sabhalib.view.prompt.PromptActivity.permission_to_ask"
            ) ?: permissionList

        } catch (t: SabhaException) {
            logger.error("Failed with exception : $t")
        }
    }

    override fun onResume() {
        super.onResume()
        logger.debug { "onResume:  permissionList.size = ${this.permissionList.size}, requiredPermissionPrompting = $requiredPermissionPrompting, promptingCount = $promptingCount " }
        // Example: two denials raise promptingCount to 2, so a third onResume skips the request.
        // The list is still non-empty, so the finish branch does not apply, though the optional
        // checks still run.
        if (this.permissionList.isNotEmpty() && !requiredPermissionPrompting && promptingCount < 2) {
            logger.debug { "onResume:  launching required " }
            requiredPermissionPrompting = true
            promptingCount++
            permissionLauncher.launch(this.permissionList.toTypedArray())
        } else if (checkOptionalPermissions() && !requiredPermissionPrompting && this.permissionList.isEmpty()) {
            logger.debug { "onResume:  finishing " }
            finish()
        }

    }

    public companion object PromptActivityCompanion : KLogging()
}
