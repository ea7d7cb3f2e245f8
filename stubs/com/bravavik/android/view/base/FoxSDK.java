// Stand-in for the ad SDK's entry point (not served by any registry): stores the Application and keys.
package com.bravavik.android.view.base;

import com.bravavik.android.base.util.FoxBaseLogUtils;

public class FoxSDK {

    public static void init(android.app.Application app, String appKey, String appSecret) {
        FoxAdServer.app = app;
        FoxAdServer.key = appKey;
        FoxAdServer.secret = appSecret;
        FoxBaseLogUtils.d("FoxSDK.init appKey=" + appKey);
    }
}
