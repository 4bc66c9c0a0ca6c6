/*
 * Carries a fixed set of startup settings: the Application, a base URL, an app key, an optional
 * callback and the log output mode, stored as that enum's ordinal. Callers fill a Builder through
 * its chained setters and then call build(). build() rejects a missing Application, base URL or
 * app key and copies the fields into a new AppConfig2. The Builder's fields stay public and
 * mutable, while the built config exposes only final fields.
 */
package app.config;

import android.app.Application;

import app.callback.CbasCallback;
import app.tracking.LogOutputMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppConfig2 {
    public final Application application;
    public final String baseUrl;
    public final String appKey;
    public final CbasCallback cbasCallback;
    /**
     * Holds the ordinal of the LogOutputMode chosen in the Builder, not the enum itself.
     * Reordering that enum's constants changes the number stored here for the same mode.
     */
    public final int debugModeOrdinal;

    public AppConfig2(Application application, String baseUrl, String appKey, int debugModeOrdinal, CbasCallback cbasCallback) {
        this.application = application;
        this.baseUrl = baseUrl;
        this.appKey = appKey;
        this.debugModeOrdinal = debugModeOrdinal;
        this.cbasCallback = cbasCallback;
    }

    /**
     * Its marker argument is ignored; it forwards to the five-argument constructor, and build() is
     * its only caller here.
     */
    public AppConfig2(Application application, String baseUrl, String appKey, int debugModeOrdinal, CbasCallback cbasCallback, DefaultConstructorMarker marker) {
        this(application, baseUrl, appKey, debugModeOrdinal, cbasCallback);
    }

    public final String getAppKey() {
        return appKey;
    }

    public final Application getApplication() {
        return application;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final int getDebugModeOrdinal() {
        return debugModeOrdinal;
    }

    /**
     * Mutable collector for the settings. Every setter returns the same Builder so calls can be
     * chained, and nothing is validated until build().
     */
    public static final class Builder {
        public Application application;
        public String baseUrl;
        public String appKey;
        public CbasCallback cbasCallback;
        public LogOutputMode debugMode;

        /**
         * Only debugMode is null-checked here. Application, base URL, app key and callback may
         * stay null until set, since build() checks the required ones later.
         */
        public Builder(Application application, String baseUrl, String appKey, LogOutputMode debugMode, CbasCallback cbasCallback) {
            Intrinsics.checkParameterIsNotNull(debugMode, "debugMode");
            this.application = application;
            this.baseUrl = baseUrl;
            this.appKey = appKey;
            this.debugMode = debugMode;
            this.cbasCallback = cbasCallback;
        }

        // Each set bit of defaultsMask replaces the matching argument with its default value.
        public Builder(Application application, String baseUrl, String appKey, LogOutputMode debugMode, CbasCallback cbasCallback, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 1 covers application, 2 the base URL, 4 the app key, 8 debugMode and 0x10 the
            // callback. debugMode's default is LogOutputMode.OFF and all the others default to
            // null. For mask 0x0C, appKey becomes null and debugMode becomes OFF, while the other
            // three arguments pass through unchanged.
            this((defaultsMask & 1) != 0 ? null : application, (defaultsMask & 2) != 0 ? null : baseUrl,
                    (defaultsMask & 4) != 0 ? null : appKey, (defaultsMask & 8) != 0 ? LogOutputMode.OFF : debugMode,
                    (defaultsMask & 0x10) != 0 ? null : cbasCallback);
        }

        public Builder() {
            // Mask 31 is 0b11111, so all five arguments take their defaults: every reference field
            // starts null and debugMode starts as OFF, which keeps build() from failing on
            // debugMode.ordinal().
            this(null, null, null, null, null, 31, null);
        }

        public final Builder setApplication(Application application) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            this.application = application;
            return this;
        }

        public final Builder setBaseUrl(String baseUrl) {
            Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
            this.baseUrl = baseUrl;
            return this;
        }

        public final Builder setAppKey(String appKey) {
            Intrinsics.checkParameterIsNotNull(appKey, "appKey");
            this.appKey = appKey;
            return this;
        }

        /**
         * Unlike the other setters, this one accepts null, so the callback can be cleared or left
         * out.
         */
        public final Builder setCbasCallback(CbasCallback cbasCallback) {
            this.cbasCallback = cbasCallback;
            return this;
        }

        public final Builder setDebugMode(LogOutputMode logOutputMode) {
            Intrinsics.checkParameterIsNotNull(logOutputMode, "debugMode");
            this.debugMode = logOutputMode;
            return this;
        }

        /**
         * Checks application, then the base URL, then the app key, so the exception names the
         * first missing one. The callback may be null. debugMode cannot be null, because both its
         * constructor and its setter reject null.
         */
        public final AppConfig2 build() {
            Application application = this.application;
            if (application == null) {
                throw new IllegalStateException("Application must be set".toString());
            }
            if (this.baseUrl == null) {
                throw new IllegalStateException("BaseUrl must be set".toString());
            }
            if (this.appKey == null) {
                throw new IllegalStateException("AppKey must be set".toString());
            }
            AppConfig2 config = new AppConfig2(
                    application,
                    baseUrl,
                    appKey,
                    debugMode.ordinal(),
                    cbasCallback,
                    null);
            return config;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Builder) {
                    Builder other = (Builder) o;
                    if (Intrinsics.areEqual(this.application, other.application)
                            && Intrinsics.areEqual(this.baseUrl, other.baseUrl)
                            && Intrinsics.areEqual(this.appKey, other.appKey)
                            && Intrinsics.areEqual(this.debugMode, other.debugMode)
                            && Intrinsics.areEqual(this.cbasCallback, other.cbasCallback)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the five field hashes with the usual multiply-by-31 scheme, counting a null
         * field as 0. Two Builders that equals() treats as equal therefore get the same hash.
         */
        public int hashCode() {
            Application application = this.application;
            int appHash = application != null ? application.hashCode() : 0;
            String str = this.baseUrl;
            int baseHash = str != null ? str.hashCode() : 0;
            String str2 = this.appKey;
            int appKeyHash = str2 != null ? str2.hashCode() : 0;
            LogOutputMode mode = this.debugMode;
            int modeHash = mode != null ? mode.hashCode() : 0;
            CbasCallback callback = this.cbasCallback;
            int cbasHash = callback != null ? callback.hashCode() : 0;
            return (((((((appHash * 31) + baseHash) * 31) + appKeyHash) * 31) + modeHash) * 31) + cbasHash;
        }

        public String toString() {
            return "Builder(application=" + this.application + ", baseUrl=" + this.baseUrl + ", appKey=" + this.appKey + ", debugMode=" + this.debugMode + ", cbasCallback=" + this.cbasCallback + ")";
        }
    }
}
