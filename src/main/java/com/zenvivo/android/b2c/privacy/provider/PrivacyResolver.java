/*
 * Static entry point over one shared PrivacyInstanceHolder; each method locks the class.
 * registerApp builds the service from the first non-null config, and until then getService returns
 * the error fallback.
 */
package com.zenvivo.android.b2c.privacy.provider;

import com.zenvivo.android.b2c.privacy.provider.impl.InstanceCreator;
import com.zenvivo.android.b2c.privacy.provider.impl.PrivacyInstanceHolder;

public final class PrivacyResolver {
    private static final PrivacyInstanceHolder holder = new PrivacyInstanceHolder(new InstanceCreator());

    private PrivacyResolver() {
    }

    public static synchronized PrivacyService getService() {
        return holder.get();
    }

    public static synchronized boolean isInit() {
        return holder.isInit();
    }

    public static synchronized PrivacyService registerApp(PrivacyConfig config) {
        return holder.get(config);
    }
}
