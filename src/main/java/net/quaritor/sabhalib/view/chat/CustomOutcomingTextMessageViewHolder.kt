/*
 * Chat list holder for outgoing text messages that adds a delivery status icon to the default
 * binding. onBind picks the icon shape and tint from the message's status model through two
 * helpers, hides the sender name, and shows the time in the device's time format. The Context is
 * taken from the item view once and is used to resolve colours against the current theme.
 */
package net.quaritor.sabhalib.view.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.stfalcon.chatkit.messages.MessageHolders
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageSent
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageViewModel

class CustomOutcomingTextMessageViewHolder(itemView: View, payload: Any?) :
    MessageHolders.OutcomingTextMessageViewHolder<ChatMessageViewModel>(itemView, payload) {

    private val context: Context = itemView.context
    private val userName: TextView = itemView.findViewById(R.id.userName)
    private val status: ImageView = itemView.findViewById(R.id.status)

    /**
     * Only ChatMessageRead gets silver, and every other status gets dark_grey. The theme argument
     * to getColor lets themed colour resources resolve.
     */
    private fun getStatusColor(status: ChatMessageStatusModel): Int {
        val res = if (status is ChatMessageRead) R.color.silver else R.color.dark_grey
        return context.resources.getColor(res, context.theme)
    }

    /**
     * Only ChatMessageSent shows the single check. Every other status shows the double check, so a
     * Read message gets a double silver check.
     */
    private fun getStatusIcon(status: ChatMessageStatusModel): Int {
        return if (status is ChatMessageSent) R.drawable.ic_check_mark else R.drawable.ic_check_mark_double
    }

    override fun onBind(message: ChatMessageViewModel) {
        super.onBind(message)

        userName.text = message.user.name
        userName.visibility = View.GONE

        // The tint is applied before the image is set. The colour filter stays on the ImageView,
        // so it also covers the new drawable.
        status.setColorFilter(getStatusColor(message.status))
        status.setImageResource(getStatusIcon(message.status))

        val timeFormat = android.text.format.DateFormat.getTimeFormat(time.context)
        // The time text set by super.onBind is replaced with a locale-aware and 12/24-hour-aware
        // time.
        time.text = timeFormat.format(message.createdAt)
    }
}
