/*
 * Shows one chat room's messages and keeps its header controls in step with app state.
 * onCreateView builds a ChatMessagesMvcView from the injected collaborators and the roomId
 * argument. onViewCreated binds the service flow and starts three coroutines that follow the view
 * lifecycle: one for the room name, one for the end-session button and one for the attachment
 * button. Picked files go to AttachmentManager tagged with the room name read from the adapter.
 * onStart and onStop restore and save the typed input through the MVC view, and onResume and
 * onPause start and stop an animated icon.
 */
package net.quaritor.sabhalib.view.chat

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.attachment.AttachmentManager
import app.attachment.UploadAction
import app.call.participant.ParticipantsDialog
import app.chat.unread.AckHandler
import app.config.ChatListener
import app.config.ChatRepository
import app.network.TimeSource
import app.util2.getPickedUris
import app.util2.hideSoftKeyboard
import app.util2.DispatcherProvider
import app.util2.startAnimation
import app.util2.stopAnimation
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.ServiceFlowProvider
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.distinctStates
import net.quaritor.sabhalib.view.EndSessionButton
import net.quaritor.sabhalib.view.RoomNameTextView
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

@AndroidEntryPoint
class ChatMessagesFragment : Hilt_ChatMessagesFragment() {
    @Inject
    lateinit var attachmentManager: AttachmentManager

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var supportManager: SupportManager

    @Inject
    lateinit var adapter: ChatAdapter

    @Inject
    lateinit var ackHandler: AckHandler

    @Inject
    lateinit var dispatchers: DispatcherProvider

    @Inject
    lateinit var configProvider: ChatRepository

    @Inject
    lateinit var configSetter: ChatListener

    @Inject
    lateinit var timeProvider: TimeSource

    @Inject
    lateinit var appLifecycleObserver: ServiceFlowProvider

    @Inject
    lateinit var callManager: CallManager2

    /**
     * Supplies roomId to both the MVC view and every upload, read from the fragment arguments on
     * first access.
     */
    private val args by navArgs<ChatMessagesFragmentArgs>()

    /**
     * Looked up in the current view on each access, which needs the view to exist; a view made
     * again after a return from the back stack gets its own button.
     */
    private val endSessionButton
        get() = requireView().findViewById<EndSessionButton>(IdResources.endSessionButton)

    /**
     * Read once on first access, in the first onViewCreated, and reused by every later view, so it
     * needs the NavController to be ready by then.
     */
    private val currentDestination by lazy { findNavController().currentDestination }

    /**
     * Each visibility or listener change in subscribeForAttachment does a fresh lookup, so a view
     * that does not exist yet throws.
     */
    private val attachmentButton
        get() = requireView().findViewById<View>(IdResources.attachmentButton)

    /**
     * Assigned only in onCreateView; onStart and onStop reach it after that, and an earlier access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var chatMessagesMvcView: ChatMessagesMvcView

    private fun subscribeForAttachment() {
        lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts over on the next
            // start, so the first value after each restart is applied again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only changes of the enabled flag pass; for example, enabled values true, true,
                // false show the button once and then hide it once.
                configProvider.connectionState.map { it.enabled }.distinctUntilChanged()
                    .collect { it ->
                        if (it) {
                            attachmentButton.visibility = View.VISIBLE
                            attachmentButton.setOnClickListener { selectAttachment() }
                        } else {
                            attachmentButton.visibility = View.GONE
                            // Clearing the listener means a hidden button cannot still launch the
                            // picker.
                            attachmentButton.setOnClickListener(null)
                        }
                    }
            }
        }
    }

    private fun selectAttachment() {
        // Opens the system document picker limited to openable content, allowing several files of
        // any MIME type.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.type = "*/*"
        attachmentListener.launch(intent)
    }

    /**
     * Registered during construction, as a field initializer, because the Activity Result API
     * requires registration before the fragment is created.
     */
    private val attachmentListener =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val uris = it.getPickedUris()

            // Uploads only when the adapter's current room value is non-null and has a non-null
            // roomName, which is sent as src; otherwise the picked URIs are dropped.
            val value = this.adapter.roomsFlow.value as ActiveChatRoom?
            value?.roomName?.let { name ->
                attachmentManager.upload(
                    UploadAction(
                        roomId = args.roomId,
                        uris = uris,
                        src = name
                    )
                )
            }
        }

    private fun subscribeForEndSession() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission is destructured into its three components and handed to the button
                // in that order.
                supportManager.supportStateFlow.distinctStates()
                    .collect { (first, second, third) ->
                        endSessionButton.updateState(first, second, third)
                    }
            }
        }
    }

    private fun subscribeForRoomName() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Looked up and given a click listener again each time the view reaches STARTED.
                val roomNameTextView =
                    requireView().findViewById<RoomNameTextView>(IdResources.roomNameText)

                roomNameTextView.setOnClickListener {
                    ParticipantsDialog().show(
                        childFragmentManager,
                        "ParticipantListDialogFragment"
                    )
                }

                // collect suspends until the view leaves STARTED, so the listener must be set
                // before this line.
                adapter.participantNamesFlow.collect { users -> roomNameTextView.setUsers(users) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        chatMessagesMvcView = ChatMessagesMvcViewImpl(
            activity,
            adapter,
            ackHandler,
            args.roomId,
            lifecycle,
            lifecycleScope,
            dispatchers,
            configProvider,
            configSetter,
            timeProvider,
            attachmentManager,
            container
        )

        return chatMessagesMvcView.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passes the owner of the view now being destroyed.
        appLifecycleObserver.attach(viewLifecycleOwner)
    }

    override fun onPause() {
        super.onPause()
        // The view can already be null here; if the icon exists, its drawable must be an
        // AnimatedVectorDrawable or the cast throws.
        view?.findViewById<ImageView>(IdResources.animatedIcon)?.let {
            (it.drawable as AnimatedVectorDrawable).stopAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<ImageView>(IdResources.animatedIcon)?.let {
            (it.drawable as AnimatedVectorDrawable).startAnimation()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with saveInputInCache in onStop, so text typed before a stop comes back on the
        // next start.
        chatMessagesMvcView.restoreInputFromCache()
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard, saves the input and hides the end-session button while the fragment
        // is not visible.
        requireActivity().hideSoftKeyboard()
        chatMessagesMvcView.saveInputInCache()
        endSessionButton.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before the subscriptions start, with the lazily captured destination and the raw
        // fragment arguments.
        appLifecycleObserver.bindService(viewLifecycleOwner, currentDestination, arguments)

        subscribeForRoomName()
        subscribeForEndSession()
        subscribeForAttachment()

        // Set once for each created view; a tap shows the end-session dialog in the child fragment
        // manager.
        endSessionButton.setOnClickListener {
            EndSessionDialogFragment().show(childFragmentManager, "EndSessionDialogFragment")
        }
    }

}
