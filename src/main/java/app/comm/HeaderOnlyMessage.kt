/*
 * Type 0 message whose body is parsed as another header and which writes no body.
 */
package app.comm

import java.io.IOException
import comm.CommBuffer

class HeaderOnlyMessage : CommMessage(0) {
    @Throws(IOException::class)
    public override fun readBody(buf: CommBuffer): Boolean = header.deserialize(buf)
    override fun writeBody(buf: CommBuffer): Boolean = false
}
