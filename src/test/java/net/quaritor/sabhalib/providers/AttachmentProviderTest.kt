/*
 * Checks that the attachment FileProvider reports a MIME type taken from the display name passed
 * to getUriForFile, while the file itself is stored under a name without an extension.
 */
package net.quaritor.sabhalib.providers

import androidx.core.content.FileProvider
import app.util2.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AttachmentProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    // A downloaded file is stored under its checksum; the type comes from the display name.
    private fun typeOf(displayName: String): String? {
        // The stored file name has no extension, so any type found can only come from the display
        // name.
        val file = FileUtils.resolveFile(FileUtils.getCacheFile(context), "0a1b2c")
        val uri = FileProvider.getUriForFile(context, "net.quaritor.sabhalib.attachment", file, displayName)
        return context.contentResolver.getType(uri)
    }

    @Test
    fun typeFollowsDisplayName() {
        // The ".LOG" extension is matched regardless of case.
        assertEquals("text/plain", typeOf("Device.LOG"))
        // A display name without an extension falls back to application/octet-stream.
        assertEquals("application/octet-stream", typeOf("README"))
    }
}
