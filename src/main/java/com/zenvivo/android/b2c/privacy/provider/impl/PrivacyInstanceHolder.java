/*
 * Creates and caches one PrivacyService from the first non-null config through InstanceCreator,
 * and hands out a shared ErrorImpl while none exists. Fields are read and written without locking.
 */
package com.zenvivo.android.b2c.privacy.provider.impl;

import android.util.Log;

import com.zenvivo.android.b2c.privacy.provider.PrivacyConfig;
import com.zenvivo.android.b2c.privacy.provider.PrivacyService;
import com.zenvivo.android.b2c.privacy.provider.log.PrivacyLog;

public class PrivacyInstanceHolder {
    private final ErrorImpl error = new ErrorImpl();
    private final InstanceCreator creator;
    private PrivacyService instance;

    /**
     * Once instance is set, later configs are ignored: registering with a then b returns the
     * service built from a both times.
     */
    public PrivacyService get(PrivacyConfig config) {
        if (config == null) {
            PrivacyLog.e("init THSDomainService with null PrivacyConfig!!");
            return error;
        }

        if (instance == null) {
            instance = creator.create(config);
        }
        return instance;
    }

    /**
     * Never creates; logs and returns the fallback until a config call has set instance.
     */
    public PrivacyService get() {
        if (instance == null) {
            PrivacyLog.e("PrivacyService not registerApp");
            return error;
        }
        return instance;
    }

    public PrivacyInstanceHolder(InstanceCreator creator) {
        this.creator = creator;
    }

    /**
     * 判断全局 instance 是否已经初始化完成
     */
    public boolean isInit() {
        if (instance == null) {
            Log.e("ThsPrivacy", "PrivacyInstanceHolder Init false");
            return false;
        }
        return true;
    }
}
