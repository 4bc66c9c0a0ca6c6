/*
 * Holds one access level for each of eleven data categories, from Android ID to sensors, each set
 * to NOT_ALLOWED, CACHE_ALLOWED or ALLOW_ALL through a fluent Builder. build() copies the
 * Builder's values into a new config, and the config's fields stay public so the levels can be
 * changed after construction.
 */
package com.zenvivo.android.b2c.privacy.provider;

public class PrivacyConfig {
    // 全拦截
    public static final int NOT_ALLOWED = 0;
    // 读取缓存
    public static final int CACHE_ALLOWED = 1;
    // 无限制
    public static final int ALLOW_ALL = 2;

    /**
     * All eleven fields are volatile, so a level written on one thread is seen by the next read on
     * any other; each is read and written on its own, with no lock tying them together. No range
     * check is made, so any int passed to a setter is stored unchanged.
     */
    public volatile int allowLevelAndroidID;
    public volatile int allowLevelMacAddress;
    public volatile int allowLevelIMEI;
    public volatile int allowLevelIMSI;
    public volatile int allowLevelICCID;
    public volatile int allowLevelInstallAppList;
    public volatile int allowLevelRunningAppList;
    public volatile int allowLevelWIFI;
    public volatile int allowLevelLocation;
    public volatile int allowLevelClip;
    public volatile int allowLevelSensor;

    /**
     * Private, so instances come only from Builder.build(); the Builder's allowLevelCLIP lands in
     * allowLevelClip.
     */
    private PrivacyConfig(Builder builder) {
        allowLevelAndroidID = builder.allowLevelAndroidID;
        allowLevelMacAddress = builder.allowLevelMacAddress;
        allowLevelIMEI = builder.allowLevelIMEI;
        allowLevelIMSI = builder.allowLevelIMSI;
        allowLevelICCID = builder.allowLevelICCID;
        allowLevelInstallAppList = builder.allowLevelInstallAppList;
        allowLevelRunningAppList = builder.allowLevelRunningAppList;
        allowLevelWIFI = builder.allowLevelWIFI;
        allowLevelLocation = builder.allowLevelLocation;
        allowLevelClip = builder.allowLevelCLIP;
        allowLevelSensor = builder.allowLevelSensor;
    }

    public static class Builder {
        /**
         * Every category defaults to NOT_ALLOWED, so a category whose setter is never called is
         * fully blocked.
         */
        private int allowLevelAndroidID = NOT_ALLOWED;
        private int allowLevelMacAddress = NOT_ALLOWED;
        private int allowLevelIMEI = NOT_ALLOWED;
        private int allowLevelIMSI = NOT_ALLOWED;
        private int allowLevelICCID = NOT_ALLOWED;
        private int allowLevelInstallAppList = NOT_ALLOWED;
        private int allowLevelRunningAppList = NOT_ALLOWED;
        private int allowLevelWIFI = NOT_ALLOWED;
        private int allowLevelLocation = NOT_ALLOWED;
        private int allowLevelCLIP = NOT_ALLOWED;
        private int allowLevelSensor = NOT_ALLOWED;

        /**
         * Each setter returns this Builder so calls can be chained; setting a category twice keeps
         * the last value.
         */
        public Builder setAllowLevelAndroidID(int allowLevelAndroidID) {
            this.allowLevelAndroidID = allowLevelAndroidID;
            return this;
        }

        public Builder setAllowLevelMacAddress(int allowLevelMacAddress) {
            this.allowLevelMacAddress = allowLevelMacAddress;
            return this;
        }

        public Builder setAllowLevelIMEI(int allowLevelIMEI) {
            this.allowLevelIMEI = allowLevelIMEI;
            return this;
        }

        public Builder setAllowLevelIMSI(int allowLevelIMSI) {
            this.allowLevelIMSI = allowLevelIMSI;
            return this;
        }

        public Builder setAllowLevelICCID(int allowLevelICCID) {
            this.allowLevelICCID = allowLevelICCID;
            return this;
        }

        public Builder setAllowLevelInstallAppList(int allowLevelInstallAppList) {
            this.allowLevelInstallAppList = allowLevelInstallAppList;
            return this;
        }

        public Builder setAllowLevelRunningAppList(int allowLevelRunningAppList) {
            this.allowLevelRunningAppList = allowLevelRunningAppList;
            return this;
        }

        public Builder setAllowLevelWIFI(int allowLevelWIFI) {
            this.allowLevelWIFI = allowLevelWIFI;
            return this;
        }

        public Builder setAllowLevelLocation(int allowLevelLocation) {
            this.allowLevelLocation = allowLevelLocation;
            return this;
        }

        public Builder setAllowLevelCLIP(int allowLevelCLIP) {
            this.allowLevelCLIP = allowLevelCLIP;
            return this;
        }

        public Builder setAllowLevelSensor(int allowLevelSensor) {
            this.allowLevelSensor = allowLevelSensor;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values; e.g. build(), then
         * setAllowLevelIMEI(ALLOW_ALL), then build() again yields two configs with IMEI at
         * NOT_ALLOWED and ALLOW_ALL, and the first is unaffected.
         */
        public PrivacyConfig build() {
            return new PrivacyConfig(this);
        }
    }
}
