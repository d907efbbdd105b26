/*
 * Supplies three camera setting presets, (320, 240), (640, 480) and (1920, 1080), each built once
 * at class load and returned as the same shared object on every call.
 */
package camera.state;

public abstract class VideoResolutions {
    private static final CameraSettings QVGA = new CameraSettings(320, 240);
    private static final CameraSettings VGA = new CameraSettings(640, 480);
    private static final CameraSettings FULL_HD = new CameraSettings(1920, 1080);

    public static final CameraSettings getVga() {
        return VGA;
    }

    public static final CameraSettings getFullHd() {
        return FULL_HD;
    }

    public static final CameraSettings getQvga() {
        return QVGA;
    }
}
