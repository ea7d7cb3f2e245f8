/*
 * Mounts the React Native ad view components in a test React host and checks the events each view
 * sends to JavaScript, by name, order and view tag. Before every test, setUp loads the ad package,
 * resumes an activity and initialises the RNTouTiaoAd module with an app id. Each test mounts a
 * component with an adParam map and idles the main looper so loading completes. It then clicks
 * children, sends commands or updates props, and reads host.received. The interaction type that
 * TTAdSdk serves is reset to browser before every test, and one test switches it to download.
 */
package com.syverio.inshare.rn.modules.ad.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.JavaOnlyMap;
import com.syverio.inshare.rn.modules.ad.RNTouTiaoAdModule;
import com.syverio.inshare.rn.modules.ad.RNTouTiaoAdPackage;
import com.syverio.inshare.testhost.ReactHost;
import com.syverio.inshare.testhost.ShadowArguments;
import com.syverio.inshare.testhost.ShadowReactBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class})
public class AdViewsTest {
    private ReactHost host;

    @Before
    public void setUp() {
        // This static field must be reset here, or the download type set in the download test
        // would carry into later tests.
        TTAdSdk.servedInteractionType = TTAdConstant.INTERACTION_TYPE_BROWSER;
        // The host resumes an activity and the module is initialised with the app id before any
        // view mounts.
        host = new ReactHost().load(new RNTouTiaoAdPackage());
        host.resume(Activity.class);
        ((RNTouTiaoAdModule) host.module("RNTouTiaoAd")).init(JavaOnlyMap.of("appId", "5001121"));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The feed request used across tests: code 946, the given adType and a 320 by 180 size. The
    // width comes back as 320.0 in topAdRenderSuccess.
    private static JavaOnlyMap feed(int adType) {
        return JavaOnlyMap.of("codeId", "946", "adType", adType, "width", 320, "height", 180);
    }

    @Test
    public void expressFlowRendersClicksDislikesAndTakesCommands() {
        FrameLayout view = host.mount("AdExpressFlow", "adParam", feed(0));
        idle(0);
        // Load, render and show each send one event, in that order, before any user action.
        assertEquals(Arrays.asList("topAdLoaded", "topAdRenderSuccess", "topAdShow"), host.names());
        assertEquals(view.getId(), host.last("topAdRenderSuccess").viewTag);
        assertEquals(320.0, host.last("topAdRenderSuccess").map().getDouble("width"), 0);
        ViewGroup ad = (ViewGroup) view.getChildAt(0);

        // Clicking the ad sends topAdClicked. Clicking its first child acts as dislike, which
        // sends topAdDislikeSelected and removes the ad from the view.
        ad.performClick();
        ad.getChildAt(0).performClick();
        assertEquals(Arrays.asList("topAdClicked", "topAdDislikeSelected"), host.names().subList(3, 5));
        assertEquals(0, view.getChildCount());

        // addView reattaches the very same ad object after a dislike, and destroy then removes it
        // again.
        host.command("AdExpressFlow", view, "addView");
        assertSame(ad, view.getChildAt(0));
        host.command("AdExpressFlow", view, "destroy");
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void adTypeChoosesFeedBannerOrInteractionAndOthersLoadNothing() {
        // Besides adType 0, types 1 and 2 must also render and report success to their own view.
        for (int adType : new int[]{1, 2}) {
            FrameLayout view = host.mount("AdExpressFlow", "adParam", feed(adType));
            idle(0);
            assertEquals(view.getId(), host.last("topAdRenderSuccess").viewTag);
        }
        // adType 3, and a map with no codeId, both load nothing: after a full second no event has
        // reached JS.
        host.received.clear();
        host.mount("AdExpressFlow", "adParam", feed(3));
        host.mount("AdExpressFlow", "adParam", JavaOnlyMap.of("adType", 0));
        idle(1000);
        assertEquals(Collections.emptyList(), host.received);
    }

    @Test
    public void expressFlowSendsDownloadEventsOnlyForDownloadAds() {
        FrameLayout plain = host.mount("AdExpressFlow", "adParam", feed(0));
        idle(0);
        plain.getChildAt(0).performClick();
        idle(0);
        // Switching the static type after the first ad rendered makes only the second mount a
        // download ad.
        TTAdSdk.servedInteractionType = TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        FrameLayout download = host.mount("AdExpressFlow", "adParam", feed(0));
        idle(0);
        download.getChildAt(0).performClick();
        idle(0);

        for (ReactHost.Received received : host.received) {
            // Every download event must carry the download view's tag; the plain ad must send
            // none.
            assertTrue(received.toString(), !received.name.startsWith("topAdDown") || received.viewTag == download.getId());
        }
        // The active-download event reports 1.5 MiB as a double, that is 1.5 × 1048576 = 1572864
        // bytes.
        assertEquals(1.5 * 1048576, host.last("topAdDownActive").map().getDouble("currBytes"), 0);
        assertTrue(host.names().containsAll(Arrays.asList("topAdDownIdle", "topAdDownFinished", "topAdDownInstalled")));
    }

    @Test
    public void eachExpressViewRendersOnceAndDestroysOnlyItsOwnAd() {
        for (String component : new String[]{"AdExpressFlow", "AdNativeExpress"}) {
            host.received.clear();
            ViewGroup first = host.mount(component, "adParam", feed(0));
            // first's adParam is changed before idling, yet each view must render exactly once,
            // with the render events in mount order.
            host.update(component, first, "adParam", feed(1));
            ViewGroup second = host.mount(component, "adParam", feed(0));
            idle(0);
            assertEquals(Arrays.asList(first.getId(), second.getId()), host.tags("topAdRenderSuccess"));

            // destroy clears only the addressed view; the other keeps its single child.
            host.command(component, first, "destroy");
            assertEquals(0, first.getChildCount());
            assertEquals(1, second.getChildCount());
        }
    }

    @Test
    public void adLayoutsKeepTheirPlaceWhenTheyLayOutAgain() {
        for (String component : new String[]{"AdExpressFlow", "AdNativeExpress"}) {
            ViewGroup view = host.mount(component);
            // Padding plus a second layout pass must not shift the view, so left and top are
            // compared before and after.
            view.setPadding(4, 8, 4, 8);
            idle(100);
            int left = view.getLeft();
            int top = view.getTop();
            view.requestLayout();
            idle(100);
            assertEquals(left, view.getLeft());
            assertEquals(top, view.getTop());
        }
    }

    @Test
    public void nativeExpressRendersIntoItsLinearLayout() {
        // AdNativeExpress is a LinearLayout that holds the rendered ad as its only child and
        // reports the same three events.
        LinearLayout view = host.mount("AdNativeExpress", "adParam", feed(1));
        idle(0);
        assertEquals(Arrays.asList("topAdLoaded", "topAdRenderSuccess", "topAdShow"), host.names());
        assertEquals(1, view.getChildCount());
        view.getChildAt(0).performClick();
        assertEquals("topAdClicked", host.last("topAdClicked").name);
    }

    @Test
    public void splashLoadsIntoTheViewAndReportsSkipTimeoutAndGoMain() {
        LinearLayout view = host.mount("AdExpressSplash", "adParam", JavaOnlyMap.of("codeId", "887"));
        idle(200);
        assertEquals(Arrays.asList("topAdLoaded", "topAdShow"), host.names());
        // After 200 ms the splash reports load and then show. Its first child's first child is the
        // skip control, and clicking it sends topAdSkip.
        View splash = view.getChildAt(0);
        ((ViewGroup) splash).getChildAt(0).performClick();
        assertEquals("topAdSkip", host.names().get(2));

        // destroy detaches the splash, and addView puts the same view object back.
        host.command("AdExpressSplash", view, "destroy");
        assertEquals(0, view.getChildCount());
        host.command("AdExpressSplash", view, "addView");
        assertSame(splash, view.getChildAt(0));

        // Updating adParam reloads the splash; with a 100 ms timeout and 100 ms on the clock, the
        // last event is topAdTimeout.
        host.update("AdExpressSplash", view, "adParam", JavaOnlyMap.of("codeId", "887", "timeout", 100));
        idle(100);
        assertEquals("topAdTimeout", host.names().get(host.names().size() - 1));

        // With the host activity finishing, a reload ends with topGoMain as its last event.
        host.activity.finish();
        host.update("AdExpressSplash", view, "adParam", JavaOnlyMap.of("codeId", "887"));
        idle(200);
        assertEquals("topGoMain", host.names().get(host.names().size() - 1));

        // Destroying the React context right after a reload also ends in topGoMain, for two in
        // total.
        host.update("AdExpressSplash", view, "adParam", JavaOnlyMap.of("codeId", "887"));
        host.context.onHostDestroy();
        idle(200);
        assertEquals(2, Collections.frequency(host.names(), "topGoMain"));
    }

    @Test
    public void eventNamesAreRegisteredForTheirJsProps() {
        // Bubbling event constants map each native event name to its JS prop under
        // phasedRegistrationNames.bubbled; for example, topAdTimeout maps to onTimeout.
        Map express = host.viewManagers.get("AdExpressFlow").getExportedCustomBubblingEventTypeConstants();
        Map splash = host.viewManagers.get("AdExpressSplash").getExportedCustomBubblingEventTypeConstants();
        assertEquals(bubbled("onAdDislikeSelected"), express.get("topAdDislikeSelected"));
        assertEquals(bubbled("onAdLoadError"), express.get("topTTAdLoadError"));
        assertEquals(bubbled("onTimeout"), splash.get("topAdTimeout"));
        assertEquals(bubbled("onGoMain"), splash.get("topGoMain"));
    }

    // Builds the nested map expected for one bubbling registration, so it can be compared with
    // equals.
    private static Map<String, Object> bubbled(String prop) {
        return Collections.singletonMap("phasedRegistrationNames", Collections.singletonMap("bubbled", prop));
    }
}
