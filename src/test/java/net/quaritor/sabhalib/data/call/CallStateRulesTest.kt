/*
 * Checks the call state machine, the once-only established time of CallContext and the ring state
 * kept by CallStateManager. Call states are driven directly through handleAction. Ring-state
 * changes are posted to the main looper, which Robolectric holds until the test idles it. The
 * tests therefore follow a fixed order: call the manager, idle the looper (or advance its clock),
 * then read state.value.
 */
package net.quaritor.sabhalib.data.call

import android.os.Looper
import app.util2.DispatcherProvider
import call.state.CallStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quaritor.sabhalib.data.CallContext
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequestBody
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The rules of the call states and of the ring state. */
@RunWith(RobolectricTestRunner::class)
class CallStateRulesTest {
    /**
     * JUnit builds a new instance for each test, so the once-only established time in this context
     * starts empty in every test.
     */
    private val context = CallContext("room", "call", RouteEndpoint("agent", "c1"), emptyList(), "me")

    /**
     * A proxy that answers every DispatcherProvider method with Dispatchers.Main. All of the
     * manager's work then runs on the paused main looper, and none of it happens until idle() or
     * idleFor() runs.
     */
    private val dispatchers = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DispatcherProvider::class.java)) { _, _, _ ->
        Dispatchers.Main
    } as DispatcherProvider

    /**
     * Runs everything already queued on the main looper without moving its clock, so pending ring
     * timeouts do not fire.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun callStatesMoveOnlyOnTheirOwnActions() {
        // Closing when there is no call returns the same NoCall object rather than a new state.
        assertSame(NoCall, NoCall.handleAction(CloseCallAction.INSTANCE))
        val invite = NoCall.handleAction(PendingIncomingInviteAction(context)) as PendingIncomingInvite
        // An initialization before the join is dropped; closing a pending invite needs no media.
        assertSame(invite, invite.handleAction(InitializeCallAction(5L)))
        assertSame(NoCall, invite.handleAction(CloseCallAction.INSTANCE))
        // roomIdIfBusy reports the room only while a call state is present, and is null for
        // NoCall.
        assertEquals("room", invite.roomIdIfBusy)
        assertEquals(null, NoCall.roomIdIfBusy)
    }

    @Test
    fun theEstablishedTimeIsTakenOnlyWhenPositive() = runBlocking {
        // Zero and null are ignored. The first positive value, 42, completes the time and the
        // later 7 does not replace it.
        context.completeEstablishedTime(0L)
        context.completeEstablishedTime(null)
        context.completeEstablishedTime(42L)
        context.completeEstablishedTime(7L)
        // The timeout makes the test fail after one second instead of hanging if no value ever
        // completes the wait.
        assertEquals(42L, withTimeout(1_000) { context.awaitEstablishedTime() })
    }

    @Test
    fun ringStateFollowsOnlyTheRingingCall() {
        val ring = CallStateManager(dispatchers)
        ring.onInviteReceived(CallInviteRequestBody("room", "call"), 60_000, 2)
        idle()
        val ringing = ring.state.value as RingStateRinging
        assertFalse(ringing.allowVideo)

        // Another call's answer, establishment or ignore changes nothing.
        ring.onCallAccepted("other", MediaSetup(false, true))
        ring.ignoreCall("other")
        // The right call id, but the call has not been accepted yet, so establishing it still
        // leaves the ringing state untouched.
        ring.onCallEstablished("call", 9L)
        idle()
        assertSame(ringing, ring.state.value)

        ring.onCallAccepted("call", MediaSetup(false, true))
        ring.onCallEstablished("call", 9L)
        idle()
        // Once accepted, establishment keeps the accepted MediaSetup and takes the time 9 passed
        // to onCallEstablished.
        assertEquals(RingStateEstablished("call", MediaSetup(false, true), 0, 9L), ring.state.value)
        // Once the call is no longer pending, ignoring it does nothing.
        ring.ignoreCall("call")
        idle()
        assertTrue(ring.state.value is RingStateEstablished)
    }

    @Test
    fun aSecondInviteWhileRingingRingsForItsOwnTime() {
        val ring = CallStateManager(dispatchers)
        ring.onInviteReceived(CallInviteRequestBody("room", "call"), 1_000, 2)
        // Timeline: invite 1 at 0 ms with 1000 ms to ring, then invite 2 at 600 ms with its own
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        ring.onInviteReceived(CallInviteRequestBody("room", "call2"), 1_000, 2)
        // The first call's time is up, the second one's is not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("call2", (ring.state.value as RingStateRinging).callId)
        // At 1800 ms the second call's deadline (600 + 1000 = 1600 ms) has passed, so it fails
        // with TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(RingStateFailed("call2", CallRejectedReason.TIMEOUT), ring.state.value)
    }

    @Test
    fun flagsOnlyGainBitsAndOnlyWhileAccepted() {
        val ring = CallStateManager(dispatchers)
        // Flag updates before any invite is accepted leave the state at NotRinging.
        ring.updateFlags(isMuted = true, isSpeakerphoneMuted = true)
        idle()
        assertSame(NotRinging.INSTANCE, ring.state.value)

        ring.onInviteReceived(CallInviteRequestBody("room", "call"), 60_000, 3)
        ring.onCallAccepted("call", MediaSetup(true, true))
        ring.updateFlags(isMuted = true, isSpeakerphoneMuted = false)
        ring.updateFlags(isMuted = false, isSpeakerphoneMuted = true)
        idle()
        // Each call sets one flag, and the later false does not clear the bit set by the earlier
        // call, so the expected value holds both bits.
        assertEquals(0xC0, (ring.state.value as RingStateAccepted).flags)
    }
}
