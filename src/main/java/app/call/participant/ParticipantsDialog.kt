/*
 * Dialog that shows the live participant list. Its RecyclerView is wired to a ParticipantAdapter,
 * and a lifecycle-bound coroutine passes each emission of a ChatParticipantsFlow to that adapter.
 * The flow is built from the injected call manager, chat adapter and user manager. Collection runs
 * only while the dialog is at least STARTED.
 */
package app.call.participant

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.users.UserManager
import app.util2.DialogFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.view.chat.ChatAdapter

class ParticipantsDialog : InjectableDialogFragment() {
    @Inject
    lateinit var chatAdapter: ChatAdapter

    @Inject
    lateinit var callManager: CallManager2

    @Inject
    lateinit var userManager: UserManager

    private val participantAdapter = ParticipantAdapter()

    init {
        // Launched at construction; the collecting block below first runs only once the lifecycle
        // reaches STARTED.
        observeParticipants()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the dialog builder supplies the container through
        // setView.
        val view = layoutInflater.inflate(LayoutIds.participantsDialog, null)
        view.findViewById<View>(IdResources.closeButton).setOnClickListener { dismiss() }
        val participantList = view.findViewById<RecyclerView>(IdResources.participantList)
        participantList.layoutManager = LinearLayoutManager(context)
        participantList.adapter = participantAdapter
        return DialogFactory.createDialogBuilder(requireContext())
            .setView(view)
            .setBackground(ColorDrawable(Color.TRANSPARENT))
            .create()
    }

    private fun observeParticipants() {
        lifecycleScope.launch {
            // Each time the lifecycle enters STARTED again, a fresh ChatParticipantsFlow is built
            // and collected; dropping below STARTED cancels the collection.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ChatParticipantsFlow(callManager, chatAdapter, userManager).participants
                    .collect { participants ->
                        participantAdapter.setParticipants(participants)
                    }
            }
        }
    }

    companion object
}
