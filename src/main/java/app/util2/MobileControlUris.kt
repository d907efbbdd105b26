/*
 * Finds an installed companion package by a name substring and builds content URIs into its
 * provider for chat attachments. findMobileControlPackage picks the package and
 * getAuthorityForPackage maps its suffix to an authority. getAttachmentUri appends the attachment
 * path to that authority, and isSupportedVersion checks the same package against a minimum version
 * code. Each public call rescans the installed packages, and no result is cached.
 */
package app.util2

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat

object MobileControlUris {
    private const val MC_MIN_VERSION_CODE: Long = 154401063

    /**
     * API 33 and later need the PackageInfoFlags overload; both branches ask for no extra flags.
     */
    private fun listInstalledPackages(manager: PackageManager): List<PackageInfo> =
        if (BuildFlags.instance.isAtLeastTiramisu) {
            manager.getInstalledPackages(PackageManager.PackageInfoFlags.of(0))
        } else {
            @Suppress("DEPRECATION")
            manager.getInstalledPackages(0)
        }

    private fun getProviderAuthority(manager: PackageManager): String? {
        val mobileControlPackageInfo = findMobileControlPackage(manager)
        return getAuthorityForPackage(mobileControlPackageInfo)
    }

    // First installed MobiControl package that is not one of the helper/add-on variants
    private fun findMobileControlPackage(manager: PackageManager): PackageInfo? {
        val ignoredSuffixes = arrayOf(
            ".androidplus",
            ".enterprise",
            ".programmer",
            ".plugin",
            ".installer",
            ".test",
        )
        val installedPackages = listInstalledPackages(manager)
        val packageInfos = mutableListOf<PackageInfo>()
        // The substring may appear anywhere in the package name, not only as a prefix.
        for (info in installedPackages) {
            if (info.packageName.contains("net.quaritor.mobicontrol")) {
                packageInfos.add(info)
            }
        }
        // Returns the first match, in the package manager's order, whose name ends in none of the
        // ignored suffixes. If no match remains, the result is null.
        for (info in packageInfos) {
            if (ignoredSuffixes.none { info.packageName.endsWith(it) }) {
                return info
            }
        }

        return null
    }

    private fun getAuthorityForPackage(info: PackageInfo?): String? {
        val packageName = info?.packageName ?: return null
        return when {
            // A name ending in .elm or .elm.samsung gets the elm authority, and one ending in
            // .androidwork gets the afw authority.
            packageName.endsWith(".elm") || packageName.endsWith(".elm.samsung") -> "content://net.quaritor.mobicontrol.elm"
            packageName.endsWith(".androidwork") -> "content://net.quaritor.mobicontrol.afw"
            packageName.endsWith("") -> "content://net.quaritor.mobicontrol"
            else -> null
        }
    }

    /**
     * Constructs the app data path of an uploaded attachment
     */
    fun getAttachmentPath(checksum: String): String = "%appdata%/chat/attachment/" + checksum

    /**
     * Returns null when no qualifying package exists. Otherwise, checksum "abc" gives the
     * authority followed by ".fileContent/%appdata%/chat/attachment/abc".
     */
    fun getAttachmentUri(manager: PackageManager, checksum: String): Uri? {
        val providerAuthority = getProviderAuthority(manager) ?: return null
        return Uri.parse(
            providerAuthority +
                ".fileContent/" +
                MobileControlUris.getAttachmentPath(checksum),
        )
    }

    fun requireAttachmentUri(manager: PackageManager, checksum: String): Uri =
        getAttachmentUri(manager, checksum) ?: error("MC attachment URI is null")

    fun isSupportedVersion(manager: PackageManager): Boolean {
        val mobileControlPackage = findMobileControlPackage(manager)
        // With no package found, the version code is -1, which is below the minimum, so the check
        // fails.
        val versionCode = mobileControlPackage?.let(PackageInfoCompat::getLongVersionCode) ?: -1
        val authority = getAuthorityForPackage(mobileControlPackage)
        return versionCode >= MC_MIN_VERSION_CODE && authority != null
    }
}
