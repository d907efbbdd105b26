package app.call.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import camera.state.CameraSettings
import camera.state.VideoResolutions
import net.quaritor.sabhalib.ColorResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.StringIds

/**
 * Adapter for displaying a list of available camera resolutions.
 */
class CameraSettingsAdapter(
    private val onItemClicked: (camera.state.CameraSettings) -> Unit
) : RecyclerView.Adapter<CameraSettingsAdapter.SettingsViewHolder>() {

    // Internal model to hold settings alongside its display text.
    private data class CameraSettingsItem(val settings: CameraSettings, val textRestId: Int)

    // Holder for the text view in each list item.
    class SettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(IdResources.camera_resolution)
    }

    // Hardcoded list of camera resolutions supported by the app.
    private val items = listOf(
        CameraSettingsItem(VideoResolutions.getQvga(), StringIds.camera_resolution_qvga),
        CameraSettingsItem(VideoResolutions.getVga(), StringIds.camera_resolution_vga),
        CameraSettingsItem(VideoResolutions.getFullHd(), StringIds.camera_resolution_full_hd),
    )

    // Stores the currently active camera resolution chosen by the user.
    private var selectedSettings: CameraSettings = VideoResolutions.getVga()

    // Color used for the selected item's text.
    private var selectedColor: Int? = null
    // Color used for unselected items.
    private var unselectedColor: Int? = null

    /**
     * Binds the camera resolution data to the view.
     */
    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        // A position outside the three entries returns early and leaves the row with whatever it
        // was last bound to, instead of throwing.
        val item = items.getOrNull(position) ?: return

        // Set the resolution text from the resource ID.
        holder.textView.text = holder.itemView.context.getString(item.textRestId)

        // Assign click listener to handle selection.
        holder.itemView.setOnClickListener {
            // The item is captured per bind, so a recycled holder always gets a listener for the
            // entry it currently shows.
            handleItemClick(item, it)
        }

        // Apply the selected or unselected color style based on current selection.
        if (item.settings == selectedSettings) {
            // Both branches set a colour, so a recycled row never keeps the previous row's
            // highlight once the colours are loaded.
            applySelectedColor(holder)
        } else {
            applyUnselectedColor(holder)
        }
    }

    /**
     * Handles a click event on a list item.
     */
    private fun handleItemClick(item: CameraSettingsItem, view: View) {
        // The host is called before the selection changes, so the selection still holds the
        // previous value during the callback.
        onItemClicked.invoke(item.settings) // Notify the host.
        selectedSettings = item.settings        // Update internal selection state.
    }

    /**
     * Changes the text color to the selected color.
     */
    private fun applySelectedColor(holder: SettingsViewHolder) {
        // The colours stay null until onAttachedToRecyclerView runs; until then the text keeps the
        // colour from the layout.
        selectedColor?.let { holder.textView.setTextColor(it) }
    }

    /**
     * Changes the text color to the standard unselected color.
     */
    private fun applyUnselectedColor(holder: SettingsViewHolder) {
        unselectedColor?.let { holder.textView.setTextColor(it) }
    }

    /**
     * Inflates the layout for a camera resolution item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        // The parent supplies layout params, and attachToRoot is false because the RecyclerView
        // adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(
            LayoutIds.camera_settings_item,
            parent,
            false
        )
        return SettingsViewHolder(view)
    }

    /**
     * This is always three, one row per entry in items.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Fetches color resources once the adapter is attached to the RecyclerView.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val context = recyclerView.context

        // Fetch colors and store them as class members.
        selectedColor = ContextCompat.getColor(context, ColorResources.selected_text)
        // The colours are resolved against the RecyclerView's context, so its theme applies, and
        // they are fetched again on every attach.
        unselectedColor = ContextCompat.getColor(context, ColorResources.unselected_text)
    }
}
