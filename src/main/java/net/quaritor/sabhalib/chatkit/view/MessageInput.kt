/*
 * Wraps a text field and a send button, and turns typing into typing-status events. The first
 * non-empty text change reports Typing. Each later change restarts a one-second timer, and when
 * the timer fires it reports NotTyping. Losing focus cancels the timer and reports NotTyping at
 * once. Pressing send hands the current text to the input listener and clears the field when that
 * listener returns true. Each listener stays null until its setter is called, and events are
 * silently dropped until then.
 */
package net.quaritor.sabhalib.chatkit.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.data.chat.TypingStatus
import net.quaritor.sabhalib.data.chat.TypingStatusNotTyping
import net.quaritor.sabhalib.data.chat.TypingStatusTyping

class MessageInput(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    View.OnClickListener,
    TextWatcher,
    View.OnFocusChangeListener {

    /**
     * This holds the previous focus state, so onFocusChange can detect the focused-to-unfocused
     * transition.
     */
    private var hasFocus = false
    private val rootView: View
    private val submitButton: ImageButton
    val inputEditText: EditText
    private var inputListener: InputListener? = null
    private var typingListener: TypingListener? = null
    /**
     * This is updated only in onTextChanged, and onClick reads it instead of querying the
     * EditText.
     */
    private var currentText: CharSequence = ""
    /**
     * This guard makes the listener hear one Typing per burst of typing and one matching
     * NotTyping.
     */
    private var typingStatus: TypingStatus = TypingStatusNotTyping.INSTANCE
    private val typingDelayMs = 1_000L

    /**
     * The runnable is kept in a field, so removeCallbacks can cancel exactly this posted instance.
     */
    private val stopTypingRunnable = Runnable { notifyTypingStopped(this) }
    private fun scheduleTypingStop() {
        // Removing before posting restarts the delay. For example, keystrokes at 0, 400 and 900 ms
        // give a single stop at 1900 ms.
        rootView.removeCallbacks(stopTypingRunnable)
        rootView.postDelayed(stopTypingRunnable, typingDelayMs)
    }

    init {
        rootView = inflate(context, LayoutIds.messageInput, this)
        inputEditText = rootView.findViewById(IdResources.messageInputText)
        submitButton = rootView.findViewById(IdResources.messageSendButton)

        submitButton.setOnClickListener(this)
        inputEditText.addTextChangedListener(this)
        inputEditText.onFocusChangeListener = this
    }

    override fun afterTextChanged(editable: Editable?) {}
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onClick(view: View) {
        if (view.id == IdResources.messageSendButton && currentText.isNotEmpty()) {
            if (inputListener?.onSubmit(currentText) == true) {
                // Clearing the text calls onTextChanged with empty text, which disables the send
                // button without rescheduling.
                inputEditText.setText("")
            }
            // The stop is scheduled whether or not the listener accepted the submission.
            scheduleTypingStop()
        }
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Only a change from focused to unfocused counts. The pending timer is cancelled first, so
        // NotTyping is not reported a second time.
        if (this.hasFocus && !hasFocus) {
            rootView.removeCallbacks(stopTypingRunnable)
            notifyTypingStopped(this)
        }
        this.hasFocus = hasFocus
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        currentText = charSequence
        val hasText = currentText.isNotEmpty()
        submitButton.isEnabled = hasText
        // Empty text schedules nothing, so after the user deletes everything, the stop already
        // posted still fires.
        if (hasText) {
            // issue typing started
            if (typingStatus == TypingStatusNotTyping.INSTANCE) {
                typingStatus = TypingStatusTyping.INSTANCE
                typingListener?.onTypingStatus(TypingStatusTyping.INSTANCE)
            }
            scheduleTypingStop()
        }
    }

    fun setInputListener(inputListener: InputListener) {
        this.inputListener = inputListener
    }

    fun setTypingListener(typingListener: TypingListener) {
        this.typingListener = typingListener
    }

    /**
     * Interface definition for a callback to be invoked when message is submitted.
     */
    interface InputListener {
        /**
         * Fires when user presses the submit button.
         *
         * @param input the current value of the input field.
         *
         * @return `true` if the input field should be cleared, `false` otherwise.
         */
        fun onSubmit(input: CharSequence): Boolean
    }

    interface TypingListener {
        fun onTypingStatus(status: TypingStatus): Unit
    }

    companion object {
        // stop typing indication event handler
        private fun notifyTypingStopped(view: MessageInput) {
            // When the status is not Typing this does nothing, so repeated timer or focus events
            // never report NotTyping twice.
            if (view.typingStatus == TypingStatusTyping.INSTANCE) {
                view.typingStatus = TypingStatusNotTyping.INSTANCE
                view.typingListener?.onTypingStatus(TypingStatusNotTyping.INSTANCE)
            }
        }
    }
}
