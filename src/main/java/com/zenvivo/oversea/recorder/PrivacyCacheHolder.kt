package com.zenvivo.oversea.recorder

import android.content.Context
import app.account2.UserManager
import app.analytics.CbasTracker
import com.zenvivo.android.b2c.privacy.provider.PrivacyConfig
import com.zenvivo.android.b2c.privacy.provider.PrivacyResolver
import com.zenvivo.oversea.recorder.util.TokenUtil

/**
 * What may start only after the user has answered the privacy policy: the privacy layer that
 * PrivacyProxy calls go through (until it is registered they all land in ErrorImpl), and the
 * analytics SDK. Both calls are idempotent.
 */
class PrivacyCacheHolder {
    private var statisticsStarted = false

    /**
     * Registers the privacy layer with the levels the app's reads need: the clipboard (share
     * phrases) and the running processes (foreground checks) live, the Android id and installed
     * packages from cache. Everything else stays blocked. Only the first registration counts.
     */
    fun initPrivacyConfig() {
        PrivacyResolver.registerApp(
            PrivacyConfig.Builder()
                .setAllowLevelCLIP(PrivacyConfig.ALLOW_ALL)
                .setAllowLevelRunningAppList(PrivacyConfig.ALLOW_ALL)
                .setAllowLevelAndroidID(PrivacyConfig.CACHE_ALLOWED)
                .setAllowLevelInstallAppList(PrivacyConfig.CACHE_ALLOWED)
                .build()
        )
    }

    /**
     * Starts the analytics SDK once, for the signed-in user or else for the device id.
     */
    @Synchronized
    fun initStatistics(context: Context) {
        if (statisticsStarted) {
            return
        }
        statisticsStarted = true
        val userId = UserManager.getInstance().userId
        CbasTracker.instance.initCbas(if (userId.isNotEmpty()) userId else TokenUtil.getUDID(context))
    }

    companion object {
        private val lazyInstance = lazy { PrivacyCacheHolder() }

        @JvmStatic
        fun getInstanceLazy(): PrivacyCacheHolder = lazyInstance.value
    }
}
