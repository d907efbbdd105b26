/*
 * Reads the device manufacturer and model once at class load and serves them through a single
 * shared instance.
 */
package app.util2;

import android.os.Build;

public final class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();

    private static final String manufacturer;
    private static final String model;

    private DeviceInfo() {

    }

    static {
        // A null build value becomes an empty string, so neither getter returns null.
        String manuf = Build.MANUFACTURER;
        manufacturer = (manuf == null ? "" : manuf);
        String modelValue = Build.MODEL;
        model = (modelValue == null ? "" : modelValue);
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final String getModel() {
        return model;
    }
}
