/*
 * Shows a screen of cards for the camera and microphone permissions, picture-in-picture or overlay
 * access, and the battery optimization exemption, and closes itself once everything it needs is
 * granted. Card clicks either launch runtime permission requests or open system settings screens
 * through activity-result launchers. onResume rechecks every grant each time the screen returns,
 * updates the checkmarks and calls finishAndRemoveTask when the set is complete. The pip field
 * must be assigned before onCreate runs, because both onCreate and onResume call it.
 */
package net.quaritor.sabhalib.view.permission

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.snackbar.Snackbar
import databinding.PermissionBinding
import mu.KLogging
import app.call.ui.PipPermissionQuery
import app.util2.PermissionChecker
import app.util2.addNewTaskFlags
import app.util2.showPermissionSnackbar
import util.BatteryOptimizationHelper

internal class PermissionActivity : PermissionBaseActivity() {
    private val packageUri = Uri.parse("package:net.quaritor.sabhalib")

    /**
     * A grant, or a denial after which the system still allows a rationale, clears any shown
     * snackbar. Only a denial without rationale anchors a new snackbar to the card. Either way,
     * the result replaces the shared snackbar field.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            snackbar = if (isGranted || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                snackbar?.dismiss()
                null
            } else {
                showPermissionSnackbar(binding.cameraCard, 0)
            }
        }

    /**
     * This works like the camera launcher, but for RECORD_AUDIO, with the snackbar anchored to the
     * microphone card.
     */
    private val microphonePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            snackbar = if (isGranted || shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                snackbar?.dismiss()
                null
            } else {
                showPermissionSnackbar(binding.microphoneCard, 0)
            }
        }

    /**
     * The result callback is empty because onResume re-reads every grant after a settings screen
     * returns.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * Both permission launchers share this field, so a later grant can dismiss a snackbar left by
     * an earlier denial.
     */
    private var snackbar: Snackbar? = null

    companion object : KLogging()

    private lateinit var binding: PermissionBinding

    lateinit var pip: PipPermissionQuery

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only one of the PiP and overlay cards is offered, depending on PiP support
        (if (!pip.hasPictureInPictureFeature()) binding.pipCard else binding.overlayCard).visibility = View.GONE

        binding.overlayCard.setOnClickListener { requestOverlayPermission() }

        binding.pipCard.setOnClickListener { requestPipPermission() }

        binding.batteryCard.setOnClickListener { requestBatteryOptimizationExemption() }

        binding.cameraCard.setOnClickListener { requestCameraPermission() }
        binding.microphoneCard.setOnClickListener { requestMicrophonePermission() }
    }

    override fun onResume() {
        super.onResume()

        val isCameraGranted = PermissionChecker.hasCameraPermission(this)
        val isMicrophoneGranted = PermissionChecker.hasMicrophonePermission(this)
        val isPipGranted = pip.isPictureInPictureAllowed()
        val isOverlayGranted = pip.canDrawOverlays()
        val isBatteryGranted = BatteryOptimizationHelper.isIgnoringBatteryOptimizations(this)

        binding.cameraCheck.setChecked(isCameraGranted)
        binding.microphoneCheck.setChecked(isMicrophoneGranted)
        binding.pipCheck.setChecked(isPipGranted)
        binding.overlayCheck.setChecked(isOverlayGranted)

        binding.batteryCheck.setChecked(isBatteryGranted)

        // The PiP grant only counts on devices with the PiP feature. Without the feature, the
        // screen closes only if overlay is granted. With the feature, either the PiP grant or the
        // overlay grant is enough.
        if (
            isCameraGranted &&
            isMicrophoneGranted &&
            ((isPipGranted && pip.hasPictureInPictureFeature()) || isOverlayGranted) &&
            isBatteryGranted
        ) {
            finishAndRemoveTask()
        }
    }

    private fun requestCameraPermission() {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    private fun requestMicrophonePermission() {
        microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    private fun requestOverlayPermission() {
        logger.debug { "Display overlay prompt" }
        launchOptionalPermissionIntent(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri))
    }

    private fun requestPipPermission() {
        logger.debug { "Display PiP permission prompt" }

        launchOptionalPermissionIntent(Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", packageUri))
    }

    private fun launchOptionalPermissionIntent(intent: Intent) {
        logger.debug { "launchOptionalPermissionIntent action: ${intent.action}" }
        addNewTaskFlags(intent)
        settingsLauncher.launch(intent)
    }

    /**
     * The suppression silences the lint warning about sending users straight to the
     * request-ignore-battery-optimizations screen.
     */
    @SuppressLint("BatteryLife")
    private fun requestBatteryOptimizationExemption() {
        logger.debug { "Display battery optimization dialog" }
        launchOptionalPermissionIntent(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri))
    }
}
