package com.zenvivo.android.b2c.privacy.provider.impl;

import com.zenvivo.android.b2c.privacy.provider.PrivacyConfig;
import com.zenvivo.android.b2c.privacy.provider.PrivacyService;

/**
 * Builds the privacy service for a registered config.
 */
public class InstanceCreator {
    public PrivacyService create(PrivacyConfig config) {
        return new PrivacyServiceImpl(config);
    }
}
