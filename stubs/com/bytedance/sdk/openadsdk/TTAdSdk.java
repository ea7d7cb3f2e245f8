// Stand-in for the ad SDK's TTAdSdk (not served by any registry): SDK entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
    /** What the stand-in's ad server serves: the interaction type of the ads it delivers from now on. */
    public static int servedInteractionType = TTAdConstant.INTERACTION_TYPE_BROWSER;

    private static final TTAdManager MANAGER = new TTAdManager();
    static Context context;
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context ctx, TTAdConfig cfg) {
        // This stub only stores the context and config here, while the real init sets up the SDK.
        context = ctx;
        config = cfg;
    }

    public static TTAdManager getAdManager() { return MANAGER; }
    static boolean isInitialised() { return config != null && !TextUtils.isEmpty(config.getAppId()); }
}
