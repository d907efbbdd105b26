/*
 * Chat list holder for incoming text messages that keeps the library's default binding and then
 * changes two parts: it hides the sender name and rewrites the time using the device's time
 * format.
 */
package net.quaritor.sabhalib.view.chat

import android.view.View
import android.widget.TextView
import com.stfalcon.chatkit.messages.MessageHolders
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageViewModel

class CustomIncomingTextMessageViewHolder(itemView: View, payload: Any?) : MessageHolders.IncomingTextMessageViewHolder<ChatMessageViewModel>(itemView, payload) {

    private val userName: TextView = itemView.findViewById(R.id.userName)

    /**
     * The name is still set before the view is hidden, and the time text set by super.onBind is
     * replaced.
     */
    override fun onBind(message: ChatMessageViewModel) {
        super.onBind(message)

        userName.text = message.user.name
        userName.visibility = View.GONE

        // getTimeFormat follows the device locale and the user's 12- or 24-hour setting.
        val timeFormat = android.text.format.DateFormat.getTimeFormat(time.context)
        time.text = timeFormat.format(message.createdAt)
    }
}
