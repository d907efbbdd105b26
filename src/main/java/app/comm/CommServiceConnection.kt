/*
 * Resolves, checks and binds the service registered for an intent action, and exposes its
 * CommResponse binder. getService serialises callers with a mutex and resolves the action to a
 * component. It binds only if that package passes isVendorSigned or shares the platform signature,
 * then waits up to 5000 ms for onServiceConnected. onServiceConnected stores the binder, registers
 * handleTypes and the callback once to get a connection id, and sets the connected flow the waiter
 * observes. onServiceDisconnected resets all three pieces of state, so the next getService call
 * binds again.
 */
package app.comm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.IBinder
import android.os.Looper
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.LoggerFactory
import app.security.SignatureVerifier
import callback.Callback
import net.quaritor.sabhalib.aidl.CommResponse

class CommServiceConnection(private val context: Context,
                            private val handleTypes: ByteArray,
                            private val intentAction: String,
                            private val callback: Callback
                           ) : ServiceConnection {
    /**
     * Watched by getService while it waits for the bind; true after onServiceConnected, false
     * after a disconnect.
     */
    private val connected = MutableStateFlow(false)
    /**
     * Non-null means bound, and getService then returns it without rebinding.
     */
    private var commMuxService: CommResponse? = null
    /**
     * Blank until connectCommService returns an id; a non-blank id stops onServiceConnected from
     * registering a second time.
     */
    private var connectionUuid = ""
    private val mutex = Mutex()

    companion object {
        private val log = LoggerFactory.getLogger(CommServiceConnection::class.java)
    }

    suspend fun getService(): CommResponse? {
        log.debug("begin")
        return mutex.withLock {
            // On the main thread this method never binds and only returns the cached binder, which
            // is null until a bind from another thread has completed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                log.warn("getService() from Main thread will yield null if this is the first call")
                return commMuxService
            }
            if (commMuxService != null) {
                log.debug("Service already bound.")
                return commMuxService
            }
            log.debug("Service is not bound. Create binding.")

            //get intent
            val intent = Intent(intentAction)
            val queryIntentServices =
                context.packageManager.resolveService(intent, 0)
            // ResolveService yields null when no installed service handles the action, and the
            // method then returns null without binding.
            if (queryIntentServices == null) {
                log.error("No Comm service is found. Make sure Mobicontrol agent is installed and newer than 14.4.7.b1103")
                return null
            }
            //resolve package info
            val commPackageInfo = context.packageManager.getPackageInfo(
                queryIntentServices.serviceInfo.applicationInfo.packageName,
                PackageManager.GET_SIGNATURES
            )
            //verify the signature before binding
            if (isVendorSigned(commPackageInfo) || PackageManager.SIGNATURE_MATCH ==
                context.packageManager.checkSignatures("android", commPackageInfo.packageName)
            ) {
                // An explicit component makes the bind target exactly the package whose signature
                // was just checked.
                val explicitIntent = Intent()
                val serviceInfo = queryIntentServices.serviceInfo
                explicitIntent.component = ComponentName(serviceInfo.applicationInfo.packageName, serviceInfo.name)
                val bind = context.bindService(explicitIntent, this@CommServiceConnection, Context.BIND_AUTO_CREATE)
                if (bind) {
                    // Suspends until connected turns true or 5000 ms pass; after a timeout the
                    // method still returns whatever commMuxService holds at that moment.
                    val result = withTimeoutOrNull(5000) { connected.first { it } }
                    if (result == null) log.error("Couldn't connect before time out")
                }
                log.debug("commMuxService: {}, result: {}", commMuxService, bind)
                // When bindService returned false there is no wait, and the cached value, normally
                // null, is returned.
                return commMuxService
            }
            log.error("Permission denial: agent signature is not trusted!")
            return null
        }
    }

    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        log.debug("begin")
        // The field is assigned even when asInterface yields null, as it does for a null IBinder.
        val mobiControlService = CommResponse.Stub.asInterface(iBinder).also { commMuxService = it }
        if (mobiControlService == null) return

        // A reconnect after onServiceDisconnected registers again, because that method clears the
        // id.
        if (connectionUuid.isBlank()) {
            connectionUuid = mobiControlService.connectCommService(handleTypes, callback)
            log.info("connection uuid [$connectionUuid]")
        }
        // Set last, so a waiter in getService resumes only after the binder and id are in place.
        connected.value = true
        log.debug("end")
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        log.debug("begin")
        connected.value = false
        commMuxService = null
        connectionUuid = ""
    }

    @Suppress("DEPRECATION")
    private fun isVendorSigned(info: PackageInfo) = try {
        val sha256 = MessageDigest.getInstance("SHA-256")
        val signatures: List<Signature> = info.signatures?.toList() ?: emptyList()
        if (signatures.isNotEmpty()) {
            sha256.update(signatures[0].toByteArray())
            "867F2648D24C3DCA2F59B9E75AB6FEB8CA56663365369FA3C95FF603E5A1BA67" == toHexString(sha256.digest()) || //check the known release certificate hash
                    SignatureVerifier.matchesSignatures(context, signatures.toSet())
        } else false
    }
    catch (e: Exception) {
        log.warn("Caller application is not Acme signed", e)
        false
    }

    private fun toHexString(bs: ByteArray?): String? {
        if (bs == null) return null
        val sb: StringBuilder = StringBuilder(bs.size * 2)
        // Each byte becomes two uppercase hex digits, so byte -1 gives FF, matching the case of
        // the constant it is compared with.
        for (b in bs) sb.append(String.format("%02X", b))
        return sb.toString()
    }

}
