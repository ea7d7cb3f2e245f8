// Stand-in for the ad SDK's TTAdConfig (not served by any registry): the app's settings for init.
package com.bytedance.sdk.openadsdk;

/** Keeps the app id, which init needs; the other settings are accepted and unused. */
public class TTAdConfig {
    private final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    String getAppId() { return appId; }

    public static class Builder {
        private String appId;

        public Builder appId(String v) { appId = v; return this; }
        /**
         * The builder in this stub drops every setting except the app id; the real SDK's builder
         * keeps them for init.
         */
        public Builder appName(String v) { return this; }
        public Builder paid(boolean v) { return this; }
        public Builder keywords(String v) { return this; }
        public Builder data(String v) { return this; }
        public Builder titleBarTheme(int v) { return this; }
        public Builder allowShowNotify(boolean v) { return this; }
        public Builder debug(boolean v) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean v) { return this; }
        public Builder directDownloadNetworkType(int... v) { return this; }
        public Builder useTextureView(boolean v) { return this; }
        public Builder supportMultiProcess(boolean v) { return this; }
        public Builder asyncInit(boolean v) { return this; }
        public Builder needClearTaskReset(String... v) { return this; }
        public TTAdConfig build() { return new TTAdConfig(appId); }
    }
}
