/*
 * Runs RNTouTiaoAdModule inside the ReactHost test host and checks what reaches JavaScript:
 * callback and event names in order through host.names, payloads through host.last, started
 * intents and the interaction dialog. Each test starts from a resumed host activity and an init
 * with an appId. Each test also moves the main looper by hand with idle, so loads, shows and video
 * ends happen at known times. TTAdSdk.servedInteractionType chooses which kind of ad the SDK
 * serves.
 */
package com.syverio.inshare.rn.modules.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.JavaOnlyMap;
import com.syverio.inshare.testhost.ReactHost;
import com.syverio.inshare.testhost.ShadowArguments;
import com.syverio.inshare.testhost.ShadowReactBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class})
public class RNTouTiaoAdModuleTest {
    private ReactHost host;
    private RNTouTiaoAdModule module;

    @Before
    public void setUp() {
        // servedInteractionType is static, so each test sets it back to the browser type rather
        // than inherit the download type set by downloadAdsReportTheirDownloadToJs.
        TTAdSdk.servedInteractionType = TTAdConstant.INTERACTION_TYPE_BROWSER;
        host = new ReactHost().load(new RNTouTiaoAdPackage());
        host.resume(Activity.class);
        module = host.module("RNTouTiaoAd");
        module.init(JavaOnlyMap.of("appId", "5001121", "appName", "demo"));
    }

    // Moves the main looper's clock forward by ms and runs everything that falls due; idle(0) runs
    // only what is already queued.
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Calls as JavaScript makes them, on the bridge's own thread; then the UI thread runs. */
    static void fromJs(Runnable calls) throws InterruptedException {
        // The calls run on their own thread and are joined, so both reach the module before the UI
        // thread runs any work they post; two shows from JavaScript thus both arrive before either
        // plays.
        Thread bridge = new Thread(calls);
        bridge.start();
        bridge.join();
        idle(0);
    }

    @Test
    public void initServesAdsAndVersionComesBack() {
        module.getSDKVersion(host.callback("version"));
        module.loadRewardVideoAd(JavaOnlyMap.of("codeId", "901", "requestPer", false), host.callback("load"));
        idle(0);

        // The version comes back as the SDK's ad manager reports it, and after init a reward video
        // load ends with "des" set to videoCached.
        assertEquals(TTAdSdk.getAdManager().getSDKVersion(), host.last("version").data);
        assertEquals("videoCached", host.last("load").map().getString("des"));
    }

    @Test
    public void loadBeforeInitReachesJsAsLoadError() {
        // Init again with an empty map leaves no appId; the test expects the next load to reach
        // JavaScript as loadError with status false rather than throwing.
        module.init(new JavaOnlyMap());
        module.loadFullScreenVideoAd(JavaOnlyMap.of("codeId", "902", "requestPer", false), host.callback("load"));
        idle(0);

        JavaOnlyMap result = host.last("load").map();
        assertEquals("loadError", result.getString("des"));
        assertFalse(result.getBoolean("status"));
    }

    @Test
    public void requestPermissionAsksOnlyForMissingOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_PHONE_STATE is granted, so the request intent lists the other two in this
        // order; once all three are granted, requestPermission starts nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        module.requestPermission();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.getStringArrayExtra("permissions"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.requestPermission();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openSplashStartsTheSplashScreenOrRejectsWithoutActivity() {
        module.openSplash(JavaOnlyMap.of("codeId", "887", "isExpress", true), host.promise("splash"));
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(TTADSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("887", intent.getStringExtra("codeId"));
        assertTrue(intent.getBooleanExtra("isExpress", false));
        // With no timeout key the intent carries 3000, the same value TTADSplashActivity falls
        // back to.
        assertEquals(3000, intent.getIntExtra("timeout", 0));

        // A host that was never resumed has no current activity, so openSplash rejects the promise
        // with a code and message instead of starting anything.
        ReactHost background = new ReactHost().load(new RNTouTiaoAdPackage());
        ((RNTouTiaoAdModule) background.module("RNTouTiaoAd")).openSplash(JavaOnlyMap.of("codeId", "887"), background.promise("splash"));
        assertEquals("reject", background.last("splash").kind);
        assertEquals(Arrays.asList("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist"), background.last("splash").data);
    }

    @Test
    public void interactionAdLoadsRendersShowsAndCloses() {
        module.loadInteractionExpressAd(JavaOnlyMap.of("codeId", "945", "requestPer", false), host.callback("interaction"));
        idle(0);
        // The load sends expressAdLoaded as an event first, and the callback answers only after
        // rendering, with a rendered width of 400.
        assertEquals(Arrays.asList("expressAdLoaded", "interaction"), host.names());
        JavaOnlyMap rendered = host.last("interaction").map();
        assertEquals("renderSuccess", rendered.getString("des"));
        assertEquals(400.0, rendered.getDouble("width"), 0);

        module.showInteractionExpressAd();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The show puts the ad in a dialog and sends expressAdShow as the third entry;
        // closeInteractionAd dismisses that dialog at once, with no looper turn needed.
        assertEquals("expressAdShow", host.names().get(2));

        module.closeInteractionAd();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noCodeIdLoadsNothingAndNeverCallsBack() {
        // Neither a missing codeId nor an empty one loads anything, and no callback or event
        // arrives even after a second of looper time, so a JavaScript caller waiting on these
        // callbacks gets no answer.
        module.loadInteractionExpressAd(JavaOnlyMap.of("intervalTime", 3), host.callback("interaction"));
        module.loadRewardVideoAd(JavaOnlyMap.of("codeId", ""), host.callback("reward"));
        idle(1000);
        assertTrue(host.received.isEmpty());
    }

    @Test
    public void downloadAdsReportTheirDownloadToJs() {
        // With the download type served, one click on the shown ad runs through the download
        // events; the test expects the file name "945.apk" for codeId 945.
        TTAdSdk.servedInteractionType = TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        module.loadInteractionExpressAd(JavaOnlyMap.of("codeId", "945", "requestPer", false, "show", true), host.callback("interaction"));
        idle(0);
        // The shown ad is the first child of the dialog's content view; because show is set, no
        // separate show call is needed.
        View ad = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ad.performClick();
        idle(0);

        assertTrue(host.names().containsAll(Arrays.asList("expressAdClicked", "onAdDownIdle", "onAdDownActive",
                "onAdDownFinished", "onAdDownInstalled")));
        assertEquals("945.apk", host.last("onAdDownInstalled").map().getString("fileName"));
    }

    @Test
    public void rewardVideoPlaysGrantsTheSlotsRewardAndIsDroppedAfterShow() throws Exception {
        module.loadRewardVideoAd(JavaOnlyMap.of("codeId", "901", "requestPer", false, "rewardName", "coin", "rewardAmount", 5),
                host.callback("reward"));
        idle(0);
        // A load sends two events and then the callback, so the show events start at index 3.
        assertEquals(Arrays.asList("rewardVideoAdLoad", "rewardVideoCached", "reward"), host.names());

        // Two shows sent from JavaScript before the UI thread runs give a single play, because the
        // video is dropped once it is shown.
        fromJs(() -> {
            module.showRewardVideoAd("level", true);
            module.showRewardVideoAd("level", true);
        });
        idle(15000);
        assertEquals(Arrays.asList("rewardAdShow", "onVideoComplete", "rewardVerify", "rewardAdClose"),
                host.names().subList(3, 7));
        // rewardVerify carries the rewardName and rewardAmount given at load time, coin and 5.
        JavaOnlyMap reward = host.last("rewardVerify").map();
        assertTrue(reward.getBoolean("verify"));
        assertEquals(5, reward.getInt("amount"));
        assertEquals("coin", reward.getString("name"));

        module.showRewardVideoAd("level", true);
        idle(15000);
        // 3 load entries plus 4 from one play make 7, so neither the second show above nor this
        // third one adds anything.
        assertEquals(7, host.received.size());
    }

    @Test
    public void fullScreenVideoPlaysAndIsKeptWithoutNeedClear() throws Exception {
        // With needClear false the loaded video is kept after a show, so two shows in turn each
        // send show, complete and close.
        module.loadFullScreenVideoAd(JavaOnlyMap.of("codeId", "902", "requestPer", false, "needClear", false), host.callback("full"));
        idle(0);
        assertEquals(Arrays.asList("fullScreenVideoAdLoad", "fullScreenVideoCached", "full"), host.names());

        module.showFullScreenVideoAd("level", false);
        idle(15000);
        module.showFullScreenVideoAd("level", false);
        idle(15000);
        assertEquals(Arrays.asList("fullScreenAdShow", "fullScreenVideoComplete", "fullScreenAdClose",
                "fullScreenAdShow", "fullScreenVideoComplete", "fullScreenAdClose"), host.names().subList(3, 9));

        // Two shows raced from JavaScript add only one more play: the 9 entries so far plus show,
        // complete and close make 12.
        fromJs(() -> {
            module.showFullScreenVideoAd("level", true);
            module.showFullScreenVideoAd("level", true);
        });
        idle(15000);
        assertEquals(12, host.received.size());
    }
}
