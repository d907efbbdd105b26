/*
 * Lists audio output devices in a RecyclerView and highlights the currently selected one. The
 * owner pushes a new device state through updateState, which replaces the backing set, records the
 * selected device and rebinds every row. A row click is handed to the supplied callback, and the
 * highlight does not move until the next updateState. Colors are resolved once when the adapter is
 * attached, so a binding made before attachment leaves the text color untouched.
 */
package app.call.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioRouter.AudioDevice
import app.audio.getRouteLabelRes
import audiodevice.AudioDeviceStateHolder.AudioDeviceState
import net.quaritor.sabhalib.ColorResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds

class AudioDeviceAdapter(
    private val devices: MutableSet<AudioDevice>,
    private val onItemClicked: (AudioDevice) -> Unit
) : RecyclerView.Adapter<AudioDeviceAdapter.AudioDeviceViewHolder>() {

    /**
     * Starts as SPEAKER_PHONE so a row can be highlighted before the first updateState call.
     */
    private var selectedDevice: AudioDevice = AudioDevice.SPEAKER_PHONE

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Resolved here because attachment is where a Context first becomes available; both colors
        // stay null until then and the apply helpers skip them.
        selectedColor = ContextCompat.getColor(recyclerView.context, ColorResources.audioDeviceSelected)
        defaultColor = ContextCompat.getColor(recyclerView.context, ColorResources.audioDeviceDefault)
    }

    class AudioDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(IdResources.audioDeviceLabel)
        val icon: ImageView = itemView.findViewById(IdResources.audioDeviceIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioDeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.audioDeviceItem, parent, false)
        return AudioDeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudioDeviceViewHolder, position: Int) {
        // Row order is the set's iteration order, and elementAt walks the set from its start on
        // every bind, so each lookup takes time linear in position.
        val device = devices.elementAt(position)
        // device.code is passed to getString, so it must be a string resource id.
        holder.label.text = holder.itemView.context.getString(device.code)

        val iconRes = device.getRouteLabelRes()
        holder.icon.setImageResource(iconRes)

        // Both branches set colors explicitly because a recycled holder keeps whatever colors its
        // previous binding left.
        if (device == selectedDevice) {
            applySelectedColor(holder)
        } else {
            applyDefaultColor(holder)
        }

        holder.itemView.setOnClickListener { onItemClicked(device) }
    }

    fun updateState(audioDeviceState: AudioDeviceState) {
        // Clearing before addAll drops devices missing from the new state, and a device listed
        // twice in availableDevices collapses to one row.
        devices.clear()
        devices.addAll(audioDeviceState.availableDevices)
        selectedDevice = audioDeviceState.selectedDevice
        // Every row is rebound because both the list and the highlighted row may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = devices.size

    private var selectedColor: Int? = null
    private var defaultColor: Int? = null

    private fun applySelectedColor(holder: AudioDeviceViewHolder) {
        // Does nothing before attachment, while selectedColor is still null.
        selectedColor?.let {
            holder.label.setTextColor(it)
            holder.icon.setColorFilter(it)
        }
    }

    private fun applyDefaultColor(holder: AudioDeviceViewHolder) {
        defaultColor?.let {
            holder.label.setTextColor(it)
        }
        // The filter is cleared even when defaultColor is null, which removes a tint left by an
        // earlier selected binding.
        holder.icon.clearColorFilter()
    }
}
