package viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.items.TimestampedItem

/**
 * A row of the chat list; each kind of row shows its item in [bind].
 */
abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: TimestampedItem)
}
