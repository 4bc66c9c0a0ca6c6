/*
 * Adds log switching, config reading and replacement, and process-name lookup to
 * PrivacyLevelService's guarded queries.
 */
package com.zenvivo.android.b2c.privacy.provider;

import android.content.Context;

public interface PrivacyService extends PrivacyLevelService {
    void setLogEnabled(boolean isDebug);

    PrivacyConfig getPrivacyConfig();

    void updatePrivacyConfig(PrivacyConfig config);

    String getProcessName(Context context);
}
