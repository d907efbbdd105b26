/*
 * Shows the audio device list in a bottom sheet dialog and closes the sheet once the user picks a
 * device. The adapter exists from construction, so updateState can forward state before the view
 * is created, and onViewCreated binds that same adapter to the RecyclerView. A pick first runs the
 * constructor callback and then dismisses the sheet.
 */
package app.call.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioRouter.AudioDevice
import audiodevice.AudioDeviceStateHolder.AudioDeviceState
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.ThemeIds

class AudioDeviceBottomSheet(
    private val onItemClicked: (AudioDevice) -> Unit = {}
) : BottomSheetDialogFragment() {

    // Seeded with SPEAKER_PHONE so the list shows that single row until the first updateState
    // call.
    private val adapter = AudioDeviceAdapter(mutableSetOf(AudioDevice.SPEAKER_PHONE)) { device ->
        onDeviceSelected(device)
    }

    // The callback runs before dismiss, so it sees the sheet still attached.
    private fun onDeviceSelected(device: AudioDevice) {
        onItemClicked(device)
        dismiss()
    }

    fun updateState(audioDeviceState: AudioDeviceState) {
        adapter.updateState(audioDeviceState)
    }

    override fun getTheme(): Int = ThemeIds.audioDeviceBottomSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutIds.audioDeviceBottomSheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView: RecyclerView = view.findViewById(IdResources.audioDeviceList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    companion object
}
