package com.zenvivo.android.b2c.privacy.provider;

/**
 * What the host app may supply to the privacy layer: its own Android id, and which packages may
 * be looked up whatever the installed-app-list level.
 */
public interface ExternalPrivacy {
    String getAndroidId();

    boolean allowPackageName(String packageName);
}
