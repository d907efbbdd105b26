package app.sync

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

class LockFile(filename: String) {

    /**
     * The lock lives in a sibling file with a ".lck" suffix, not the target file.
     */
    private val lockPath: String = "$filename.lck"
    private var channel: FileChannel? = null

    fun acquire() {
        // Acquiring again while a channel is open does nothing.
        if (channel == null) {
            try {
                File(lockPath).apply {
                    parentFile?.mkdirs()
                }
                this.channel = FileOutputStream(File(lockPath)).channel
                // Blocks until an exclusive lock on the whole file is granted.
                channel?.lock()
            } catch (t: Throwable) {
                // Reset on failure so a later acquire starts over.
                channel?.close()
                channel = null
                throw IllegalStateException("Unable to lock file: '$lockPath'.", t)
            }
        }
    }

    fun release() {
        val fileChannel = channel ?: return
        try {
            // Closing the channel also releases its file lock.
            fileChannel.close()
        } finally {
            channel = null
        }
    }

}
