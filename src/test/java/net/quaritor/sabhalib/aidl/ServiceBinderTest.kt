/*
 * Checks the library's AIDL surface as another process would use it. remote() wraps a stub in a
 * Binder that only forwards transact, so asInterface finds no local interface and builds a proxy
 * that marshals every call through Parcels. The tests cover a service looked up by name, a
 * ServiceState carried to a hosting app's call observer, and a dead chat observer binder reported
 * to the proxy's owner.
 */
package net.quaritor.sabhalib.aidl

import android.os.Binder
import android.os.DeadObjectException
import android.os.IBinder
import android.os.Parcel
import net.quaritor.sabhalib.aidl.chat.ISabhaChatServiceObserver
import net.quaritor.sabhalib.aidlproxy.CallFlowsProvider
import net.quaritor.sabhalib.aidlproxy.SabhaCallServiceObserverProxy
import net.quaritor.sabhalib.aidlproxy.SabhaChatServiceObserverProxy
import net.quaritor.sabhalib.aidlproxy.ServiceObserverProxyOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceBinderTest {

    /** A binder as another process sees it: no local interface, every call marshalled through Parcels. */
    private fun remote(stub: Binder): IBinder = object : Binder() {
        // The wrapper never attaches an interface, so queryLocalInterface on it finds none and
        // callers must go through the proxy path.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = stub.transact(code, data, reply, flags)
    }

    /**
     * Collects each proxy reported dead, through any of the three onDeadObject overloads.
     */
    private class Owner : ServiceObserverProxyOwner {
        val dead = mutableListOf<Any>()
        override fun onDeadObject(observer: SabhaCallServiceObserverProxy) { dead += observer }
        override fun onDeadObject(observer: SabhaChatServiceObserverProxy) { dead += observer }
        override fun onDeadObject(observer: CallFlowsProvider) { dead += observer }
    }

    @Test
    fun hostingAppGetsTheChatServiceByName() {
        val chatService = Binder()
        val names = mutableListOf<String>()
        val context = object : ISabhaLibraryContext.Stub() {
            override fun getService(name: String): IBinder { names += name; return chatService }
            override fun registerClientDeathWatcherBinder(clientDeathWatcherBinder: IBinder, packageName: String) = Unit
        }

        val client = ISabhaLibraryContext.Stub.asInterface(remote(context))
        // The name string is parcelled across and must arrive unchanged, which the recorded names
        // confirm.
        val service = client.getService("net.quaritor.sabhalib.aidl.chat.ISabhaChatService")

        assertEquals(listOf("net.quaritor.sabhalib.aidl.chat.ISabhaChatService"), names)
        assertSame(chatService, service)
    }

    @Test
    fun serviceStateReachesTheHostingAppsObserver() {
        val received = mutableListOf<ServiceState>()
        val hostObserver = object : ISabhaCallServiceObserver.Stub() {
            override fun onConnectToServerRequested() = Unit
            override fun onServiceState(state: ServiceState) { received += state }
        }
        // A state with all four parts set, so each must survive the parcel round trip to compare
        // equal afterwards.
        val state = ServiceState(NetworkAvailable("up"), Authorized("ok"), Connected("ws"), Trusted("ca"))

        SabhaCallServiceObserverProxy(ISabhaCallServiceObserver.Stub.asInterface(remote(hostObserver)), Owner())
            .onServiceState(state)

        assertEquals(listOf(state), received)
    }

    @Test
    fun deadChatObserverIsReportedToTheOwner() {
        val dead = object : Binder() {
            // Every transaction fails with DeadObjectException, as a binder whose process has died
            // would.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw DeadObjectException()
        }
        val owner = Owner()
        val proxy = SabhaChatServiceObserverProxy(ISabhaChatServiceObserver.Stub.asInterface(dead), owner)

        // The failing call is expected to be caught inside the proxy and turned into
        // onDeadObject(proxy) on the owner, not thrown to the caller.
        proxy.onRoomClose("room1")

        assertEquals(listOf<Any>(proxy), owner.dead)
    }
}
