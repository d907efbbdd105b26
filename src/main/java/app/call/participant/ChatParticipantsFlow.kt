/*
 * Merges the active chat room's member ids, resolved to users through the user manager, with the
 * active call's peer snapshots and local stream state into one participant list. Each source is
 * re-subscribed with transformLatest when the room or call changes, which cancels the previous
 * inner flow. The member list feeds three combines: it marks the local user, fills in peer names
 * and types, and supplies the members left out of the call. Nothing is emitted until every
 * combined flow has emitted at least once.
 */
package app.call.participant

import app.chat.users.UserManager
import net.quaritor.sabhalib.signaling.protocol.UserType
import app.callstate.CallSnapshot
import app.callstate.PeerCallUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.data.TrackState
import net.quaritor.sabhalib.data.call.ConnectableCall
import net.quaritor.sabhalib.view.chat.ChatAdapter
import peer.call.StreamState

// Combines the members of the active chat room with the participants of the active call.
// The resulting list holds the call participants (remote peers, then the local user if known),
// followed by the room members that are not in the call.
class ChatParticipantsFlow(
    private val callManager: CallManager2,
    private val chatAdapter: ChatAdapter,
    val userManager: UserManager
) {

    /**
     * The flow is cold, so each collector starts its own collection of the room and call flows.
     */
    val participants: Flow<List<DialogInfo>> = buildParticipants()

    private fun buildParticipants(): Flow<List<DialogInfo>> {

        // With no active room, one pair of an empty name and empty set is emitted, so downstream
        // combines still get a first value instead of waiting.
        val expectedUsersFlow = chatAdapter.roomsFlow.transformLatest { activeRoom ->
            val usersFlow = activeRoom?.stateFlow?.map { participantIds ->
                Pair(activeRoom.roomName, participantIds)
            } ?: flowOf(
                Pair("", emptySet())
            )
            emitAll(usersFlow)
        }.map { key ->
            userManager.getUsers(key.second).map {
                // localUser is true when the room name equals the user's id: in a room named "u1",
                // user "u1" is marked local.
                ChatParticipant(
                    it.id,
                    it.name,
                    it.type,
                    key.first == it.id,
                    it.familyId
                )
            }
        }

        val callPeers = callManager.callFlow().transformLatest { call ->
            if (call is ConnectableCall) {
                // Each snapshot carries the whole peer list, replacing the previous one rather
                // than adding to it.
                val peerCallsFlow = call.peerViewAdapter.stateFlow
                    .map { snapshot: CallSnapshot ->
                        // Each snapshot holds the current list of peer calls
                        snapshot.users
                    }
                emitAll(peerCallsFlow)
            } else {
                // Lets the combines below emit with no remote peers while no connectable call
                // exists.
                emit(emptyList()) // Emit an empty list if not a ConnectableCall
            }
        }

        val selfUserStream = callManager.callFlow().transformLatest {
            // Only StreamState values pass the filter; without a connectable call, null is
            // emitted, so the local participant is dropped.
            emitAll(if (it is ConnectableCall) it.peerConnectionManager.state.filterIsInstance<StreamState>() else flowOf(null))
        }


        val caller = combine(selfUserStream, expectedUsersFlow) { selfStream, expectedUsers ->
            val user = expectedUsers.firstOrNull { it.localUser }

            // The local participant needs both a room member marked local and a stream state; if
            // either is missing, only remote peers are listed.
            if (user != null && selfStream != null) {
                val audioState = TrackState(
                    selfStream.audioDesc.state,
                    selfStream.videoDesc.state
                )

                CallParticipant(
                    userId = user.userId,
                    name = user.name,
                    participantType = user.participantType,
                    localUser = true,
                    familyId = user.familyId,
                    viewing = false,
                    trackState = audioState
                )
            } else {
                null
            }
        }

        val participantsFromPeers = combine(
            callPeers,
            caller,
            expectedUsersFlow
        ) { peers, participant, expectedUsers ->
            val peerParticipants = peers.map { peer ->
                val user =
                    expectedUsers.find { it.userId == PeerCallUtils.getRemoteEndpointId(peer) }
                // Name and type fall back to the peer's remoteUser and UserType.USER when no room
                // member matches. viewing needs video enabled and more than one peer: with two
                // video peers both are viewing, but a lone peer never is.
                CallParticipant(
                    userId = PeerCallUtils.getRemoteEndpointId(peer) ?: "",
                    name = user?.name ?: peer.remoteUser,
                    participantType = user?.participantType ?: UserType.USER,
                    localUser = false,
                    familyId = user?.familyId,
                    viewing = peer.isVideoEnabled == true && peers.size > 1,
                    trackState = TrackState(
                        peer.audioTrackState,
                        peer.videoTrackState,
                    )
                )
            }
            // The local user, when present, always comes after the remote peers.
            participant?.let { peerParticipants + it } ?: peerParticipants
        }

        // Room members whose id matches any call participant are dropped, so someone in the call
        // appears once, carrying the call's track state.
        return combine(expectedUsersFlow, participantsFromPeers) { expectedUsers, participants ->
            expectedUsers.filter { expectedUser ->
                !participants.any { it.userId == expectedUser.userId }
            }.let { listOf(participants + it).flatten() }
        }
    }
}
