package net.quaritor.sabhalib.chatkit.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.adapter.ChatMessageAdapter

/**
 * A RecyclerView subclass designed to display a list of chat messages. The list only accepts
 * [ChatMessageAdapter] instances and lays the messages out vertically in reverse order.
 */
class MessagesList(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private fun setMessagesAdapter(adapter: ChatMessageAdapter) {
        val animator = DefaultItemAnimator()
        // Change animations are off, so updating a message in place doesn't cross-fade the item.
        animator.supportsChangeAnimations = false
        this.itemAnimator = animator
        // reverseLayout puts position 0 at the bottom of the list.
        val layoutManager = LinearLayoutManager(this.context, VERTICAL, true)
        this.layoutManager = layoutManager
        // The adapter is given this layout manager before it is attached.
        adapter.setLayoutManager(layoutManager)
        super.setAdapter(adapter)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // A null adapter also fails this check, so setAdapter(null) throws.
        if (adapter !is ChatMessageAdapter) {
            throw IllegalArgumentException("Adapter type is not MessagesListAdapter")
        }
        setMessagesAdapter(adapter)
    }
}
