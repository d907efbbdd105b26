/*
 * Checks ProtocolMessageAdapter, which reads a JSON envelope into a message class and writes it
 * back. The class is chosen by the payload's name together with its type, and a failed status on
 * some names turns the response into ErrorResponseMessage.
 */
package net.quaritor.sabhalib.data.protocol

import net.quaritor.sabhalib.data.protocol.signaling.messages.ErrorResponseMessage
import net.quaritor.sabhalib.data.protocol.signaling.messages.PongResponseMessage
import net.quaritor.sabhalib.data.protocol.signaling.messages.RoomExitEventMessage
import net.quaritor.sabhalib.data.protocol.signaling.messages.RoomExitResponseMessage
import net.quaritor.sabhalib.data.protocol.signaling.messages.SetupRequestMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtocolMessageAdapterTest {
    private val adapter = ProtocolMessageAdapter()
    /**
     * Source and destination endpoints plus the priority, spliced into every payload below.
     */
    private val ends = """"src":{"connectionId":"c1","server":"s1","userId":"u1"},"dst":{"connectionId":"c2","server":"s2","userId":"u2"},"priority":0"""

    /**
     * Wraps a payload in the same fixed envelope, so the tests differ only in their payload
     * fields.
     */
    private fun message(payload: String) =
        """{"id":7,"version":"1","agent":"a","timeStamp":5,"realm":"r","payload":{$payload}}"""

    @Test
    fun messageIsReadAndWrittenByItsNameAndType() {
        val json = message(""""name":"setup","type":0,$ends,"content":{"body":{"accessToken":"t"},"type":"json","length":1}""")
        val setup = adapter.fromJson(json) as SetupRequestMessage
        assertEquals("t", setup.payload.content.body.accessToken)
        // Writing back must reproduce the input string exactly, including field order and the
        // absence of fields not given.
        assertEquals(json, adapter.toJson(setup))
    }

    @Test
    fun typeChoosesTheClassOfOneName() {
        val content = """"content":{"body":{"roomId":"r1"},"type":"json","length":1}"""
        // The same name "room_exit" reads as an event with type 2 and as a response with type 1
        // and a status.
        assertTrue(adapter.fromJson(message(""""name":"room_exit","type":2,$ends,$content""")) is RoomExitEventMessage)
        assertTrue(adapter.fromJson(message(""""name":"room_exit","type":1,$ends,$content,"status":200""")) is RoomExitResponseMessage)
    }

    @Test
    fun failedResponseOfAListedNameIsReadAsErrorResponse() {
        // A setup response with status 403 becomes ErrorResponseMessage. It still keeps SETUP as
        // its name and 403 as its status.
        val error = adapter.fromJson(message(""""name":"setup","type":1,$ends,"status":403""")) as ErrorResponseMessage
        assertEquals(403, error.payload.status)
        assertEquals(MessageName.SETUP, error.payload.name)
        // A pong response with status 500 stays a PongResponseMessage, so only some names are
        // turned into error responses.
        assertTrue(adapter.fromJson(message(""""name":"pong","type":1,$ends,"status":500""")) is PongResponseMessage)
    }
}
