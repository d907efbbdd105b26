/*
 * Checks how AttachmentConfig judges file extensions and sizes. A disabled config refuses every
 * type. A black list takes precedence over a white list. List entries with a dot and in any case
 * match a bare extension. The size limit accepts its own value.
 */
package net.quaritor.sabhalib.config

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AttachmentConfigTest {
    @Test
    fun blackListWinsOverWhiteList() {
        val config = AttachmentConfig(true, 10, blackList = ".EXE,.bat", whiteList = ".pdf")
        assertFalse(config.isExtensionAllowed("exe"))
        // "txt" is on neither list and still passes, so while a black list is set, the white list
        // does not refuse anything.
        assertTrue(config.isExtensionAllowed("txt"))
    }

    @Test
    fun whiteListAloneRefusesTheRest() {
        val config = AttachmentConfig(true, 10, whiteList = ".pdf,.png")
        assertTrue(config.isExtensionAllowed("PDF"))
        assertFalse(config.isExtensionAllowed("txt"))
    }

    @Test
    fun disabledRefusesEveryType() {
        assertFalse(AttachmentConfig(false, 10).isExtensionAllowed("pdf"))
    }

    @Test
    fun sizeLimitIsInclusive() {
        val config = AttachmentConfig(true, 10)
        assertTrue(config.isSizeAllowed(10))
        assertFalse(config.isSizeAllowed(11))
    }
}
