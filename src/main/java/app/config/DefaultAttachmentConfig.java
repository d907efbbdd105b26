/*
 * Holds one shared default AttachmentConfig, built once at class load and returned as the same
 * object by every call.
 */
package app.config;

import net.quaritor.sabhalib.config.AttachmentConfig;

public abstract class DefaultAttachmentConfig {
    private static final AttachmentConfig DEFAULT_CONFIG =
        new AttachmentConfig(false, 20971520L, "", "");

    public static final AttachmentConfig getDefaultConfig() {
        return DEFAULT_CONFIG;
    }
}
