/*
 * Checks how a SupportRequest from the server maps to a support state, and what a saved state
 * becomes when ContextPreferences reads it back. Active requests come back as Recovering with only
 * the queue id and type. A submit in flight comes back unchanged. A failed request is not kept.
 */
package net.quaritor.sabhalib.data.support

import org.robolectric.RuntimeEnvironment
import app.appstate.ContextPreferences
import net.quaritor.sabhalib.signaling.protocol.SupportRequest
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import net.quaritor.sabhalib.signaling.protocol.SupportType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The support states a server answer gives, and the request that survives a restart. */
@RunWith(RobolectricTestRunner::class)
class SupportStateTest {
    /**
     * All ContextPreferences instances built on this application context share the stored state,
     * so a second instance reads what the first wrote.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Request id 41 with room "room-1" and queue id 7. Only the queue id and type survive a save
     * and read.
     */
    private fun request(status: SupportStatus) = SupportRequest(41, status, SupportType.AUDIO_CALL, "room-1", 7)

    @Test
    fun serverStatusesMapToStates() {
        assertEquals(SupportRequestNew(request(SupportStatus.NEW)), request(SupportStatus.NEW).toSupportState())
        assertEquals(
            SupportRequestInProgress(request(SupportStatus.IN_PROGRESS)),
            request(SupportStatus.IN_PROGRESS).toSupportState()
        )
        // A closed request maps to the single Inactive state and keeps no request.
        assertEquals(SupportRequestInactive, request(SupportStatus.CLOSED).toSupportState())
        assertTrue(request(SupportStatus.NEW).toSupportState().isEngaged)
        // Having only a queue selected does not count as engaged.
        assertFalse(SupportQueueSelected(7).isEngaged)
    }

    @Test
    fun anActiveRequestIsRecoveredAfterARestart() {
        ContextPreferences(context).requestState = request(SupportStatus.IN_PROGRESS).toSupportState()
        val restarted = ContextPreferences(context).requestState
        // The in-progress request comes back as Recovering with queue 7 and its type, and it still
        // counts as engaged.
        assertEquals(SupportRequestRecovering(7, SupportType.AUDIO_CALL), restarted)
        assertTrue(restarted.isEngaged)
    }

    @Test
    fun aSubmitInFlightIsSubmittedAgainAndAnEndedOneIsNotKept() {
        val preferences = ContextPreferences(context)
        preferences.requestState = SupportRequestSubmitting(7, SupportType.VIDEO_CALL)
        assertEquals(SupportRequestSubmitting(7, SupportType.VIDEO_CALL), ContextPreferences(context).requestState)
        preferences.requestState = SupportRequestFailed
        // Failed is read back as Inactive, so an ended request does not reappear.
        assertEquals(SupportRequestInactive, ContextPreferences(context).requestState)
    }
}
