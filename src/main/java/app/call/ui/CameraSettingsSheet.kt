package app.call.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import camera.state.CameraSettings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.ThemeIds

/**
 * Bottom sheet dialog allowing the user to choose a camera resolution during a call.
 */
class CameraSettingsSheet(
    private val onItemClicked: (CameraSettings) -> Unit = {}
) : BottomSheetDialogFragment() {

    // Adapter responsible for listing available camera resolutions.
    private val adapter = CameraSettingsAdapter { settings -> handleSettingSelected(settings) }

    /**
     * Handles the setting chosen in the adapter.
     */
    private fun handleSettingSelected(settings: CameraSettings) {
        // The parent is notified before the sheet closes, so the callback runs while the fragment
        // is still attached.
        onItemClicked(settings) // Notify the parent with the selected resolution.
        dismiss()               // Close the bottom sheet.
    }

    /**
     * Theme used for this bottom sheet.
     */
    override fun getTheme(): Int = ThemeIds.BottomSheetTheme

    /**
     * Inflates the layout for the bottom sheet UI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.inflate(LayoutIds.camera_settings_sheet, container, false)
    }

    /**
     * Attaches the adapter to the RecyclerView and configures the layout manager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recycler: RecyclerView = view.findViewById(IdResources.camera_settings_list)
        recycler.layoutManager = LinearLayoutManager(context)
        // The adapter is a field, so its selection outlives a recreated view within the same
        // fragment instance.
        recycler.adapter = adapter
    }

    companion object
}
