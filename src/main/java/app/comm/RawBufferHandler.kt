/*
 * Lets a handler claim raw buffers; by default accepts() rejects every buffer.
 */
package app.comm

import comm.CommBuffer

interface RawBufferHandler {
    fun accepts(buffer: CommBuffer): Boolean {
        return false
    }

    fun handleRawBuffer(buffer: CommBuffer?)
}
