/*
 * Forwards each video frame to a replaceable target sink, dropping frames while none is set; both
 * methods lock this object, so frame delivery and target swaps never interleave.
 */
package org.quadenex.peerconnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ProxyVideoSink implements VideoSink
{

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyVideoSink.class);
    private VideoSink target;
    /**
     * Never reset, so only the first dropped frame per instance is logged.
     */
    private Boolean logged = false;

    @Override
    public synchronized void onFrame(VideoFrame frame)
    {
        if( target == null )
        {
            if( !logged )
            {
                LOGGER.debug("Dropping frame in proxy because target is null.");
                logged = true;
            }
            return;
        }
        target.onFrame(frame);
    }

    synchronized public void setTarget(VideoSink target)
    {
        this.target = target;
    }
}
