/*
 * Record with a Moshi-generated adapter holding a message's received and read flags, each with a
 * timestamp.
 */
package net.quaritor.sabhalib.data.chat;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public record ChatMessageStatusBody(
        boolean received,
        long receivedTime,
        boolean read,
        long readTime
) {

    /**
     * Combines the four components in order, multiplying by 31 at each step; int overflow wraps
     * silently.
     */
    @Override
    public int hashCode() {
        return ((Boolean.hashCode(received) * 31 + Long.hashCode(receivedTime)) * 31 + Boolean.hashCode(read)) * 31
                + Long.hashCode(readTime);
    }

    /**
     * Produces, for example, ChatMessageStatusBody(received=true, receivedTime=5, read=false,
     * readTime=0).
     */
    @Override
    public String toString() {
        return "ChatMessageStatusBody(received=" + received + ", receivedTime=" + receivedTime + ", read=" + read
                + ", readTime=" + readTime + ")";
    }

}
