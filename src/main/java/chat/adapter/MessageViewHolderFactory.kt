/*
 * Builds chat list view holders: onCreateViewHolder maps each ItemViewType to a layout, inflates
 * it and wraps it in a matching nested holder. Each holder looks up its views once at construction
 * and fills them in bind, casting the TimestampedItem to the type its layout expects, so a view
 * type paired with the wrong item class throws ClassCastException. Text holders share
 * BaseMessageViewHolder for the body, the time and long-press copy. Attachment holders extend the
 * text holders and hand the media part to an AttachmentViewHolder, and outgoing holders add a
 * delivery-status icon.
 */
package chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.chat.items.IncomingAttachmentItem
import app.chat.items.MediaItem
import app.chat.items.MessageItem
import app.chat.items.OutgoingAttachmentItem
import app.chat.items.ReactiveMessage
import app.chat.items.SessionEventItem
import app.chat.items.StatusMessage
import app.chat.items.TimestampedItem
import app.util2.copyTextToClipboard
import app.util2.DateLabelFormatter
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.view.chat.viewmodel.AttachmentActionModel
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageReceived
import viewholder.ItemViewHolder
import app.chat.view.ItemViewType

/**
 * The formatter goes only to date headers and the action model only to attachment holders; one
 * instance of each is shared by every holder created.
 */
class MessageViewHolderFactory(
    private val dateFormatter: DateLabelFormatter,
    private val actionModel: AttachmentActionModel
) {

    private fun createDateHeaderViewHolder(parent: ViewGroup): ItemViewHolder {
        // attachToRoot is false so the caller adds the view later, while passing the parent still
        // applies the layout params from the XML.
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemDateHeader, parent, false)
        return DateHeaderViewHolder(view, dateFormatter)
    }

    private fun createIncomingAttachmentViewHolder(
        parent: ViewGroup,
        actionModel: AttachmentActionModel
    ): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemIncomingAttachment, parent, false)
        return IncomingAttachmentViewHolder(view, actionModel)
    }

    private fun createIncomingTextViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemIncomingText, parent, false)
        return IncomingTextViewHolder(view)
    }

    private fun createOutgoingAttachmentViewHolder(
        parent: ViewGroup,
        actionModel: AttachmentActionModel
    ): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemOutgoingAttachment, parent, false)
        return OutgoingAttachmentViewHolder(view, actionModel)
    }

    private fun createOutgoingTextViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemOutgoingText, parent, false)
        return OutgoingTextViewHolder(view)
    }

    private fun createEventViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemSessionEvent, parent, false)
        return EventMessageViewHolder(view)
    }
    /**
     * Uses its own layout but binds through EventMessageViewHolder, so that layout must contain
     * the text, time and icon ids that holder looks up.
     */
    private fun createStartEventViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemStartEvent, parent, false)
        return EventMessageViewHolder(view)
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: ItemViewType): ItemViewHolder {
        // The when has no else branch, so it must stay exhaustive over ItemViewType; a new view
        // type needs a new branch here.
        return when (viewType) {
            ItemViewType.DATE_HEADER -> createDateHeaderViewHolder(parent)
            ItemViewType.INCOMING_TEXT_MESSAGE -> createIncomingTextViewHolder(parent)
            ItemViewType.OUTGOING_TEXT_MESSAGE -> createOutgoingTextViewHolder(parent)
            ItemViewType.INCOMING_ATTACHMENT_MESSAGE -> createIncomingAttachmentViewHolder(
                parent,
                actionModel
            )

            ItemViewType.OUTGOING_ATTACHMENT_MESSAGE -> createOutgoingAttachmentViewHolder(
                parent,
                actionModel
            )
            ItemViewType.SESSION_EVENT_MESSAGE -> createEventViewHolder(parent)
            ItemViewType.START_EVENT_MESSAGE -> createStartEventViewHolder(parent)
        }
    }


    /** ------------------------------
     *  Base / Date / Event
     *  ------------------------------ */
    private abstract class BaseMessageViewHolder(
        itemView: View
    ) : ItemViewHolder(itemView) {
        /**
         * These lookups run once per holder; a layout without one of these ids fails with a
         * NullPointerException at construction, because the values are assigned to non-null types.
         */
        private val bubbleView: View = itemView.findViewById(IdResources.messageBubble)
        private val messageTextView: TextView = itemView.findViewById(IdResources.messageText)
        private val timeView: TextView = itemView.findViewById(IdResources.messageTime)


        override fun bind(item: TimestampedItem) {
            // Every item bound by a subclass must be a MessageItem.
            val base = item as MessageItem
            messageTextView.text = base.text
            timeView.text = MessageTimeFormatter.formatTime(item.date, itemView.context)
            // The listener is replaced on each bind, so a long press copies whatever text the
            // holder currently shows.
            bubbleView.setOnLongClickListener { view -> onBubbleLongClick(this, view) }
        }

        private fun onBubbleLongClick(
            holder: BaseMessageViewHolder,
            view: View
        ): Boolean {
            // The Boolean becomes the long-click listener's result, reporting whether the event
            // was consumed.
            return copyTextToClipboard(holder.messageTextView)
        }

    }

    private class DateHeaderViewHolder(
        itemView: View,
        private val dateFormatter: DateLabelFormatter
    ) : ItemViewHolder(itemView) {
        /**
         * Reads only the date, so any TimestampedItem works here without a cast; the header layout
         * reuses the messageText id.
         */
        private val dateTextView: TextView = itemView.findViewById(IdResources.messageText)

        override fun bind(item: TimestampedItem) {
            val dateItem = item
            dateTextView.text = dateFormatter.formatDate(dateItem.date)
        }
    }

    private class EventMessageViewHolder(itemView: View) : ItemViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(IdResources.messageText)
        private val dateView: TextView = itemView.findViewById(IdResources.messageTime)
        private val iconView: ImageView = itemView.findViewById(IdResources.eventIcon)

        override fun bind(item: TimestampedItem) {
            // Serves both the session-event and start-event layouts; both must supply a
            // SessionEventItem whose eventIcon is a drawable resource id.
            val dateItem = item as SessionEventItem
            titleView.text = dateItem.eventText
            dateView.text =
                MessageTimeFormatter.formatTime(dateItem.date, itemView.context)
            iconView.setImageResource(dateItem.eventIcon)
        }
    }


    /** ------------------------------
     *  Text (Incoming / Outgoing)
     *  ------------------------------ */
    private open class IncomingTextViewHolder(
        itemView: View
    ) : BaseMessageViewHolder(itemView) {
        override fun bind(item: TimestampedItem) {
            super.bind(item)
            // Looked up on every bind rather than cached; the item must also be a StatusMessage,
            // besides the MessageItem the base class expects.
            itemView.findViewById<TextView>(IdResources.messageLabel).text =
                (item as StatusMessage).userName
        }
    }

    private open class OutgoingTextViewHolder(
        itemView: View
    ) : BaseMessageViewHolder(itemView) {

        private val statusIconView: ImageView = itemView.findViewById(IdResources.messageStatus)

        override fun bind(item: TimestampedItem) {
            super.bind(item)
            val rxMessage = item as ReactiveMessage
            statusIconView.setImageResource(resolveStatusIcon(rxMessage.statuses))
        }

        // Picks the delivery icon from how many recipients have received or read the message.
        private fun resolveStatusIcon(reactions: Map<String, Any>): Int {
            val totalCount = reactions.size
            val readCount = reactions.values.count { it is ChatMessageRead }
            val receivedCount = reactions.values.count { it is ChatMessageReceived }

            // Example: three entries with one read and two received give statusPartiallyRead, none
            // read and one received give statusReceived, and an empty map gives statusSent. Values
            // of other types count only toward the total.
            return when {
                totalCount == 0 -> DimenResources.statusSent
                readCount == totalCount -> DimenResources.statusRead
                readCount > 0 -> DimenResources.statusPartiallyRead
                receivedCount > 0 -> DimenResources.statusReceived
                else -> DimenResources.statusSent
            }
        }
    }

    private class IncomingAttachmentViewHolder(
        itemView: View,
        attachmentActionModel: AttachmentActionModel
    ) : IncomingTextViewHolder(itemView) {

        /**
         * Built over the same itemView, so the attachment layout must hold both the text views and
         * the media views.
         */
        private val attachmentViewHolder: AttachmentViewHolder =
            AttachmentViewHolder(
                itemView,
                attachmentActionModel
            )

        @Override
        override fun bind(item: TimestampedItem) {
            // Cast first, so a wrong item fails before any view changes; the item must also pass
            // the MediaItem cast and the incoming text casts.
            val incomingAttachmentItem = item as IncomingAttachmentItem

            super.bind(incomingAttachmentItem)

            // Runs after the text part is bound and passes the item's roomId and id along with it.
            attachmentViewHolder.bind(
                item as MediaItem,
                incomingAttachmentItem.roomId,
                incomingAttachmentItem.id
            )
        }
    }

    private class OutgoingAttachmentViewHolder(
        itemView: View,
        attachmentActionModel: AttachmentActionModel
    ) : OutgoingTextViewHolder(itemView) {

        private val attachmentViewHolder: AttachmentViewHolder =
            AttachmentViewHolder(
                itemView,
                attachmentActionModel
            )

        @Override
        override fun bind(item: TimestampedItem) {
            // Same order as the incoming holder; super.bind also sets the delivery icon before the
            // media part is bound.
            val outgoingAttachmentItem = item as OutgoingAttachmentItem

            super.bind(outgoingAttachmentItem)

            attachmentViewHolder.bind(
                item as MediaItem,
                outgoingAttachmentItem.roomId,
                outgoingAttachmentItem.id
            )
        }
    }
}
