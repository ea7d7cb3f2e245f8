package com.syverio.inshare.rn.modules.ad;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.JavaOnlyMap;
import com.syverio.inshare.testhost.ReactHost;
import com.syverio.inshare.testhost.ShadowArguments;
import com.syverio.inshare.testhost.ShadowReactBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class})
public class RNTouTiaoAdModuleTest {

    @Test
    public void initialisesTheSdkAndAnswersItsVersion() {
        ReactHost host = new ReactHost();
        RNTouTiaoAdModule module = new RNTouTiaoAdModule(host.context);
        module.init(JavaOnlyMap.of("appId", "5001121", "appName", "demo"));

        module.getSDKVersion(host.callback("version"));

        assertEquals(TTAdSdk.getAdManager().getSDKVersion(), host.last("version").data);
    }
}
