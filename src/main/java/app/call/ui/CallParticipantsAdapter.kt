/*
 * Keeps a name-sorted list of call participants and applies changes row by row instead of
 * rebuilding the whole list. updateParticipants turns a call snapshot into TileItems and upserts
 * each one, keyed by userId. It then removes rows whose userId no longer appears and issues a
 * matching notify call at each step. selectedIndex follows the row of the last participant flagged
 * as viewing and is shifted on every insert and removal so it keeps pointing at the same row.
 * Clicks report the participant's callId and userId to the callback.
 */
package app.call.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callstate.CallSnapshot
import app.callstate.PeerCallUtils
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds

class CallParticipantsAdapter(
    private val onItemClicked: (String, String) -> Unit
) : RecyclerView.Adapter<CallParticipantsAdapter.ParticipantViewHolder>() {

    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView
        val nameText: TextView = itemView.findViewById(IdResources.participantName)
        val audioIcon: ImageView = itemView.findViewById(IdResources.participantAudioIcon)
        val videoIcon: ImageView = itemView.findViewById(IdResources.participantVideoIcon)
        val speakingIcon: ImageView = itemView.findViewById(IdResources.participantViewingIcon)
    }

    /**
     * Only new entries are placed by case-insensitive name, and an upsert of an existing userId
     * keeps its position even if the name changed.
     */
    private val participants = mutableListOf<TileItem>()
    /**
     * A value of -1 means no row is selected.
     */
    private var selectedIndex = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.participantItem, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun getItemCount(): Int = participants.size

    fun updateParticipants(state: CallSnapshot) {
        val users = mutableListOf<TileItem>()
        state.users.forEach { userInfo ->
            val remoteEndpoint = PeerCallUtils.getRemoteEndpointId(userInfo)
            // Users without a remote endpoint id are skipped, so a row shown earlier for such a
            // user is removed below. The viewing flag counts every snapshot user, including
            // skipped ones.
            if (remoteEndpoint != null) {
                users.add(
                    TileItem(
                        callId = userInfo.callId,
                        userId = remoteEndpoint,
                        name = userInfo.remoteUser,
                        audioTrackState = userInfo.audioTrackState,
                        videoTrackState = userInfo.videoTrackState,
                        viewing = userInfo.isVideoEnabled && state.users.size > 1,
                        speaking = userInfo.isAudioEnabled
                    )
                )
            }
        }

        // Computed against the old list before any upsert, so only userIds missing from the new
        // snapshot are removed.
        val removedParticipants = participants.filter { participant ->
            users.none { user -> user.userId == participant.userId }
        }

        users.forEach { upsertParticipant(it) }
        removedParticipants.forEach { removeParticipant(it) }
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = participants[position]

        // The listener captures this binding's participant, so a click reports the ids from the
        // most recent bind.
        holder.container.setOnClickListener {
            onItemClicked(participant.callId, participant.userId)
        }

        holder.nameText.text = participant.name
        holder.audioIcon.setImageResource(participant.audioTrackState.iconRes)
        holder.videoIcon.setImageResource(participant.videoTrackState.iconRes)
        holder.speakingIcon.visibility = if (participant.viewing) View.VISIBLE else View.GONE
        val background = if (participant.speaking) DimenResources.speakingBackground else DimenResources.defaultBackground
        holder.container.setBackgroundResource(background)
    }

    private fun upsertParticipant(participant: TileItem) {
        val index = participants.indexOfFirst { it.userId == participant.userId }
        if (index >= 0) {
            participants[index] = participant
            notifyItemChanged(index)
            updateActiveSpeaker(participant, index)
        } else {
            val pos = findInsertPosition(participant)
            participants.add(pos, participant)
            // A row inserted at or before the selected row pushes that row down one; for example,
            // selectedIndex 2 with pos 1 gives 3.
            if (selectedIndex >= pos) {
                selectedIndex += 1
            }
            notifyItemRangeInserted(pos, 1)
            updateActiveSpeaker(participant, pos)
        }
    }

    private fun removeParticipant(participant: TileItem) {
        val removeIndex = participants.indexOfFirst { it.userId == participant.userId }
        if (removeIndex >= 0) {
            participants.removeAt(removeIndex)
            notifyItemRemoved(removeIndex)
        }

        // Removing the selected row clears the selection, and removing a row above it shifts it up
        // one; for example, selectedIndex 4 with removeIndex 1 gives 3.
        if (removeIndex == selectedIndex) {
            selectedIndex = -1
        } else if (selectedIndex > removeIndex) {
            selectedIndex -= 1
        }
    }

    /**
     * Returns the index of the first row whose name sorts after the new name, ignoring case, so
     * equal names go after existing ones. For example, rows Anna and Carl with new name bob give
     * 1, and an empty list gives 0.
     */
    private fun findInsertPosition(participant: TileItem): Int {
        participants.forEachIndexed { index, item ->
            if (String.CASE_INSENSITIVE_ORDER.compare(participant.name, item.name) < 0) {
                return index
            }
        }
        return participants.size
    }

    private fun updateActiveSpeaker(participant: TileItem, index: Int) {
        // Only a viewing participant moves the selection; the previously selected row gets a
        // change notification before selectedIndex moves to the new index.
        if (participant.viewing && index != selectedIndex) {
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex)
            }
            selectedIndex = index
        }
    }
}
