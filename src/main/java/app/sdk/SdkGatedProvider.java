/*
 * Picks a provider by platform API level: ModernProvider at level 34 or above, otherwise the base
 * class's provider. The level is read once, by reflection, from SDK_INT in
 * android.os.Build$VERSION when the nested holder class loads; any failure, a non-Integer or a
 * non-positive value leaves it null. A null level passes every minimum, so when the level can't be
 * read the modern provider is chosen.
 */
package app.sdk;

import providers.Provider;

import platform.BaseProvider;

public class SdkGatedProvider extends BaseProvider {

    private final boolean meetsLevel(int minSdkInt) {
        Integer sdkLevel = SdkLevel.sdkLevel;
        return sdkLevel == null || sdkLevel.intValue() >= minSdkInt;
    }

    @Override
    public Provider createProvider() {
        if (meetsLevel(34)) {
            return new modern.ModernProvider();
        }
        return super.createProvider();
    }

    private static final class SdkLevel {
        public final static SdkLevel INSTANCE = new SdkLevel();
        public static final Integer sdkLevel;

        static {
            Integer version = null;
            Integer sdk;
            try {
                Class<?> build = Class.forName("android.os.Build$VERSION");
                Object value = build.getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    version = (Integer) value;
                }
            } catch (Throwable ignored) {
            }

            if (version == null || version <= 0) {
                version = null;
            }
            sdk = version;
            sdkLevel = sdk;
        }
    }
}
