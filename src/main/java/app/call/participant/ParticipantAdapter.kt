/*
 * Keeps a RecyclerView list of call and chat participants and applies each new snapshot as
 * in-place updates, inserts and removals, so only the affected rows are redrawn. setParticipants
 * finds the departed entries first, then upserts each new entry by userId, then removes the
 * departed ones. Upserts and removals locate rows with the same userId match. The
 * hasCallParticipant flag is recomputed for each snapshot and read during binding to decide
 * whether chat rows show their controls. Two extension functions map a track state to an on or off
 * icon.
 */
package app.call.participant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.R
import peer.call.MediaTrackState

class ParticipantAdapter : RecyclerView.Adapter<ParticipantAdapter.ViewHolder>() {
    /**
     * Sorted by name only when an entry is first inserted; updates replace the entry in place, so
     * a renamed participant keeps its old position.
     */
    private val participants = mutableListOf<DialogInfo>()
    /**
     * Set to true when the latest snapshot holds at least one CallParticipant; only rows notified
     * during the same update are rebound with the new value.
     */
    private var hasCallParticipant = false

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = itemView.findViewById(IdResources.participantAvatar)
        val nameText: TextView = itemView.findViewById(IdResources.participantName)
        val audioIcon: ImageView = itemView.findViewById(IdResources.participantAudio)
        val videoIcon: ImageView = itemView.findViewById(IdResources.participantVideo)
        val statusIcon: ImageView = itemView.findViewById(IdResources.participantViewing)
        val callControls: ViewGroup = itemView.findViewById(IdResources.participantCallControls)
        val chatControls: ViewGroup = itemView.findViewById(IdResources.participantChatControls)
    }

    fun setParticipants(newParticipants: List<DialogInfo>) {
        // Computed against the old list before any upsert; for example, old [A, B] and new [B, C]
        // give removed [A].
        val removed = participants
            .filter { current -> newParticipants.none { it.userId == current.userId } }
        hasCallParticipant = newParticipants.any { it is CallParticipant }

        // Upserts run before removals, so each notify call uses the index that is valid at that
        // moment.
        newParticipants.forEach { updated ->
            upsertParticipant(updated)
        }
        removed.forEach { removeParticipant(it) }
    }

    private fun upsertParticipant(updated: DialogInfo) {
        val index = participants.indexOfFirst { it.userId == updated.userId }
        if (index >= 0) {
            participants[index] = updated
            notifyItemChanged(index)
        } else {
            val insertIndex = indexFor(updated)
            participants.add(insertIndex, updated)
            notifyItemInserted(insertIndex)
        }
    }

    private fun removeParticipant(removed: DialogInfo) {
        val index = participants.indexOfFirst { it.userId == removed.userId }
        if (index >= 0) {
            participants.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    private fun indexFor(newItem: DialogInfo): Int {
        // Finds the first entry whose name sorts after the new one, ignoring case. With Bob and
        // dave, Carl goes at index 1. An equal name goes after the existing ones, and a name that
        // sorts last is appended at the end.
        return participants.indexOfFirst { current ->
            String.CASE_INSENSITIVE_ORDER.compare(newItem.name, current.name) < 0
        }.let { index -> if (index >= 0) index else participants.size }
    }

    override fun getItemCount(): Int {
        return participants.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = participants[position]
        holder.avatar.setImageResource(participant.getParticipantIcon())
        holder.nameText.text = participant.name

        when (participant) {
            is CallParticipant -> {
                holder.audioIcon.setImageResource(participant.trackState.audioState.toAudioResource())
                holder.videoIcon.setImageResource(participant.trackState.videoState.toVideoResource())
                // INVISIBLE, not GONE, keeps the icon's space reserved, so the row layout stays
                // the same whether or not the participant is viewing.
                holder.statusIcon.visibility = if (participant.viewing) View.VISIBLE else View.INVISIBLE
                holder.chatControls.visibility = View.GONE
                holder.callControls.visibility = View.VISIBLE
            }
            is ChatParticipant -> {
                holder.callControls.visibility = View.GONE
                // Chat controls appear only when the list also holds a call participant.
                holder.chatControls.visibility = if (hasCallParticipant) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.participantItem, parent, false)
        return ViewHolder(view)
    }
}

// A live track shows the "on" icon; a muted or ended one shows the "off" icon.
private fun MediaTrackState.toAudioResource(): Int =
    if (this == MediaTrackState.LIVE) R.drawable.ic_mic_on else R.drawable.ic_mic_off

/**
 * Same mapping for video: only LIVE counts as on.
 */
private fun MediaTrackState.toVideoResource(): Int =
    if (this == MediaTrackState.LIVE) R.drawable.ic_video_on else R.drawable.ic_video_off
