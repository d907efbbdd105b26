// Stand-in for WebRTC's VideoCodecInfo (org.webrtc): a codec name and its parameters.
package org.webrtc;

import java.util.Map;
import java.util.Objects;

public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VideoCodecInfo && name.equalsIgnoreCase(((VideoCodecInfo) other).name)
                && Objects.equals(params, ((VideoCodecInfo) other).params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name.toUpperCase(java.util.Locale.US), params);
    }
}
