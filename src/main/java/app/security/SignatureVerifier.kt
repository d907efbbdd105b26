/*
 * Checks whether the signing certificates reported for this app's own package form exactly the
 * given set. Returns false when none are reported, and the package lookup can throw
 * NameNotFoundException.
 */
package app.security

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature

object SignatureVerifier {

    /**
     * Client Signature Validation
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun matchesSignatures(context: Context, clientSignatures: Set<Signature>): Boolean {
        val signatures = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNATURES
        ).signatures?.toSet() ?: emptySet()
        return signatures.isNotEmpty() && signatures == clientSignatures
    }
}
