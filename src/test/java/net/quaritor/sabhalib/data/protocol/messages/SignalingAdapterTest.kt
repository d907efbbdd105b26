/*
 * Checks SignalingAdapter in both directions. Every request that SignalingMessageFactory builds
 * here must be written and read back to an equal object. Server messages are read into the class
 * their typ and knd header selects. A failed status becomes ErrorResponse unless the operation
 * keeps its own response class. An unknown typ is refused with IllegalArgumentException.
 */
package net.quaritor.sabhalib.data.protocol.messages

import app.signaling.SignalingMessageFactory
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody
import net.quaritor.sabhalib.data.protocol.messages.support.SupportChangedEvent
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitResponse
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import net.quaritor.sabhalib.signaling.protocol.SupportType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class SignalingAdapterTest {
    private val adapter = SignalingAdapter()

    @Test
    fun appRequestsRoundTripThroughTheirAdapters() {
        // Each kind of request the app sends appears once, so adding a request type means adding
        // it here for the round trip to cover it.
        val requests = listOf(
            SignalingMessageFactory.createSetupRequest(RouteEndpoint("u1", "c1", "s1")),
            SignalingMessageFactory.createPongResponse(41),
            SignalingMessageFactory.createUserGetByIdsRequest(setOf("u2", "u3")),
            SignalingMessageFactory.createSupportSubmitRequest(3, SupportType.VIDEO_CALL),
            SignalingMessageFactory.createSupportGetRequest(),
            SignalingMessageFactory.createSupportCancelRequest(7),
            SignalingMessageFactory.createRoomLeaveRequest("room-1"),
            SignalingMessageFactory.createChatJoinRoomRequest("room-1"),
            SignalingMessageFactory.createChatMessageRequest(
                SendMessageRequestPayload("room-1", "u1", GroupTypeBody.P2P, "hello", 1_700_000_000_000)
            ),
            SignalingMessageFactory.createChatTypingRequest(TypingNotificationBody(GroupTypeBody.P2P, "room-1", "u1")),
            SignalingMessageFactory.createChatRoomHistoryRequest(),
            SignalingMessageFactory.createCallJoinRequest("call-1"),
            SignalingMessageFactory.createCallUsersRequest("call-1"),
            SignalingMessageFactory.createFileUploadRequest(FileUploadRequestBody("/a.txt", "a.txt", 3, "abc", "room-1")),
            SignalingMessageFactory.createFileSessionsRequest(),
        )
        for (request in requests) {
            val json = adapter.toJson(request)
            // The header's "typ" is the request's MessageType name in lower case. The JSON is the
            // assertion message, so a failure prints it.
            assertTrue(json, json.contains("\"typ\":\"${request.typ.name.lowercase()}\""))
            // The round trip relies on equality of the read object with the original request,
            // field by field.
            assertEquals(json, request, adapter.fromJson(json))
        }
    }

    @Test
    fun serverEventsAreReadIntoTheClassOfTheirHeader() {
        // "typ":"sr_change" with knd 2 selects SupportChangedEvent.
        val event = adapter.fromJson(
            """{"id":5,"typ":"sr_change","knd":2,"body":{"request":{"id":7,"status":1,"type":0,"roomId":"r1","queueId":3}}}"""
        ) as SupportChangedEvent
        assertEquals(MessageKind.EVENT, event.knd)
        // As the assertions show, the body's numbers are read as enums: status 1 gives IN_PROGRESS
        // and type 0 gives TEXT.
        assertEquals(SupportStatus.IN_PROGRESS, event.body.request.status)
        assertEquals(SupportType.TEXT, event.body.request.type)
        assertEquals("r1", event.body.request.roomId)
    }

    @Test
    fun failedStatusesBecomeAnErrorResponseWithItsCode() {
        // Status 404 on chat_join_room turns the response into ErrorResponse, with the body read
        // as details and an error code.
        val error = adapter.fromJson(
            """{"id":9,"typ":"chat_join_room","knd":1,"status":404,"body":{"details":"gone","errorCode":2}}"""
        ) as ErrorResponse
        // It keeps the operation it answers, so the waiting request can be matched.
        assertEquals(MessageType.CHAT_JOIN_ROOM, error.typ)
        // The error code 2 is read as SETUP_REQUIRED.
        assertEquals(ErrorCode.SETUP_REQUIRED, error.body?.errorCode)
        assertEquals(404, error.status)

        // A rejected submit keeps its own type, so the support flow sees its response.
        val rejected = adapter.fromJson(
            """{"id":3,"typ":"sr_submit","knd":1,"status":403,"body":{"request":{"id":1,"status":0,"type":1,"roomId":null,"queueId":2}}}"""
        )
        // Despite status 403 it is still read as SupportSubmitResponse with its request body, not
        // as ErrorResponse.
        assertTrue(rejected is SupportSubmitResponse)

        // An error code the app does not know reads as none.
        assertNull(net.quaritor.sabhalib.signaling.protocol.ErrorCodeAdapter().fromJson("999"))
    }

    @Test
    fun anUnknownOperationIsRefused() {
        // fromJson is expected to throw IllegalArgumentException for a typ with no registered
        // class. fail only runs if it returns.
        try {
            adapter.fromJson("""{"id":1,"typ":"no_such_thing","knd":0}""")
            fail("an unknown typ was read")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
