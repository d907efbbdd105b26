/*
 * Reports Android version checks computed once at class load, along with fixed answers for
 * permission skipping and exclusion, through a single shared instance.
 */
package app.util2;

import android.net.Uri;
import android.os.Build;

public final class BuildFlags {
    public static final BuildFlags instance = new BuildFlags();
    private static final boolean isAtLeastO;
    private static final boolean isAtLeastT;

    private BuildFlags() {

    }

    static {
        // API level 26 is Android 8.0 Oreo and 33 is Android 13 Tiramisu; both flags are fixed for
        // the life of the process.
        int sdk = Build.VERSION.SDK_INT;
        isAtLeastO = sdk >= 26;
        isAtLeastT = sdk >= 33;
    }

    /**
     * Builds a package: URI for this library's package name.
     */
    public final Uri getPackageUri() {
        return Uri.parse("package:net.quaritor.sabhalib");
    }

    public final boolean shouldSkipPermission() {
        return false;
    }

    public final boolean isAtLeastOreo() {
        return isAtLeastO;
    }

    public final boolean isAtLeastTiramisu() {
        return isAtLeastT;
    }

    public final boolean isExcluded() {
        return false;
    }
}
