/*
 * Checks SHA256withRSA signatures against a public key supplied by getSignKey. The key is read
 * again on every verify call. When it differs from the cached one, the built Signature is dropped
 * and rebuilt on next use from the Base64 X.509 key bytes. Verify is synchronized because the
 * single Signature object carries state from update to verify.
 */
package app.comm

import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@OptIn(ExperimentalEncodingApi::class)
class SignatureVerifier(val getSignKey: () -> String?) {
    companion object {
        private val log: Logger = LoggerFactory.getLogger(SignatureVerifier::class.java)
        @JvmField
        val defaultVerifier = SignatureVerifier { defaultKey() }

        private fun defaultKey(): String? {
            return null
        }
    }

    /**
     * These two fields record the key the current verifier was built for, so any key change
     * invalidates it.
     */
    private var cachedKey: String? = null
    private var verifier: Signature? = null

    @Synchronized
    fun verify(data: ByteArray, signature: ByteArray): Boolean {
        val key: String? = getSignKey.invoke()
        if (cachedKey != key) {
            verifier = null
            cachedKey = key
        }
        return if (cachedKey.isNullOrEmpty()) {
            log.error("Pub key is [{}], skipping signature verification", cachedKey)
            true
        } else
            try {
                if (verifier == null) {
                    val pubBytes = Base64.Default.decode(cachedKey!!)
                    val spec = X509EncodedKeySpec(pubBytes)
                    val kf = KeyFactory.getInstance("RSA")
                    val key_: PublicKey = kf.generatePublic(spec)
                    verifier = Signature.getInstance("SHA256withRSA")
                    verifier?.initVerify(key_)
                }
                verifier?.update(data)
                verifier?.verify(signature) ?: false
            } catch (ex: Throwable) {
                // Any failure drops the verifier so the next call rebuilds it, and the error is
                // rethrown as CommSecurityException rather than returned as false.
                verifier = null
                log.error("Failed to verify signature", ex)
                throw CommSecurityException(ex)
            }
    }
}
