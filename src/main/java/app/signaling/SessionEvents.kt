package app.signaling

import app.comm2.AndroidSender
import kotlinx.coroutines.flow.SharedFlow

/**
 * The incoming side of the signaling session: each text payload is handed to [sendRequest], which
 * decodes it and publishes it on the event flow of its kind (or completes the request it answers).
 */
interface SessionEvents {
    suspend fun sendRequest(rawMessage: AndroidSender)

    fun callStatusChangedEvents(): SharedFlow<Any>
    fun fileProgressEvents(): SharedFlow<Any>
    fun roomRemovedEvents(): SharedFlow<Any>
    fun chatMessageAckEvents(): SharedFlow<Any>
    fun callCancelEvents(): SharedFlow<Any>
    fun mediaDescriptionResponseEvents(): SharedFlow<Any>
    fun callInviteEvents(): SharedFlow<Any>
    fun chatInviteEvents(): SharedFlow<Any>
    fun callUsersEvents(): SharedFlow<Any>
    fun chatRoomUsersEvents(): SharedFlow<Any>
    fun callLeaveEvents(): SharedFlow<Any>
    fun roomParticipantRemovedEvents(): SharedFlow<Any>
    fun callExitEvents(): SharedFlow<Any>
    fun pingEvents(): SharedFlow<Any>
    fun callPeerMediaStateEvents(): SharedFlow<Any>
    fun chatTypingEvents(): SharedFlow<Any>
    fun roomParticipantAddedEvents(): SharedFlow<Any>
    fun chatMessageEvents(): SharedFlow<Any>
    fun mediaDescriptionRequestEvents(): SharedFlow<Any>
    fun callMediaIceCandidatesEvents(): SharedFlow<Any>
    fun callJoinResponseEvents(): SharedFlow<Any>
    fun srChangeEvents(): SharedFlow<Any>
    fun callUsersResponseEvents(): SharedFlow<Any>
}
