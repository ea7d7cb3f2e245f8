/*
 * Tests the campaign-page activity, which loads a WebView built from the intent's user, place and
 * ad source. The page drives native ads through a JavaScript interface registered as XMBridge. A
 * shadow WebView records every script the activity evaluates. The tests call bridge methods by
 * reflection, advance the looper, and compare the recorded window.xmReport calls in order. Reward
 * and full-screen videos, banners in two containers and the back key are covered.
 */
package com.syverio.inshare.rn.modules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XiaoManActivityTest.RecordingWebView.class)
public class XiaoManActivityTest {
    /** Keeps every script the campaign page is sent: the fragment's reports. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so entries survive from one test to the next unless cleared, which setUp does
         * first.
         */
        public static final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recording before delegating keeps the list in the order the activity sent its
            // scripts.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private XiaoManActivity activity;
    private WebView page;

    @Before
    public void setUp() {
        RecordingWebView.scripts.clear();
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("5001121").build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoManActivity.class)
                .putExtra("userId", "u1").putExtra("placeId", "p9").putExtra("adSource", "csj")
                .putExtra("csjMediaExtra", "extra");
        activity = Robolectric.buildActivity(XiaoManActivity.class, intent).setup().get();
        // The WebView is taken as the first child of frame_layout, and every bridge call and URL
        // check goes through it.
        page = (WebView) ((ViewGroup) activity.findViewById(R.id.frame_layout)).getChildAt(0);
    }

    /** The campaign page calls the fragment's JavaScript bridge. */
    private void pageCalls(String method, String json) throws Exception {
        // Looks up the object registered under XMBridge and invokes its one-String method by name,
        // as the page's script would. setAccessible lets reflection call the method even when the
        // declaring class is not public.
        Object bridge = shadowOf(page).getJavascriptInterface("XMBridge");
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
        // Runs whatever the bridge posted to the main thread, so its effects are visible when the
        // helper returns.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds the exact scripts expected. For example, the argument "\"videoLoad\",\"r1\"" becomes
     * window.xmReport("videoLoad","r1").
     */
    private static List<String> reports(String... names) {
        List<String> scripts = new ArrayList<>();
        for (String name : names) {
            scripts.add("window.xmReport(" + name + ")");
        }
        return scripts;
    }

    @Test
    public void showsTheCampaignPageAndPlaysARewardVideo() throws Exception {
        // The URL carries placeId, userId and adSource from the intent extras, in that order.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("placeId=p9&userId=u1&adSource=csj"));

        // adType 1 requests a reward video. The 15000 ms that follow let it load, play and close,
        // producing three reports tagged with requestId r1.
        pageCalls("showAd", "{\"adType\":\"1\",\"pid\":\"901\",\"requestId\":\"r1\"}");
        idle(15000);
        assertEquals(reports("\"videoLoad\",\"r1\"", "\"videoExposeComplete\",\"r1\"", "\"videoClose\",\"r1\""),
                RecordingWebView.scripts);
    }

    @Test
    public void skippedVideosReportSkipAndFullScreenVideosReportTheSameWay() throws Exception {
        pageCalls("showAd", "{\"adType\":\"1\",\"pid\":\"901\",\"requestId\":\"r2\"}");
        // The player is shown in a dialog. The first child of that dialog content's first child is
        // the skip control, and clicking it reports videoSkip instead of videoClose.
        ViewGroup player = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        player.getChildAt(0).performClick();
        idle(0);
        // adType 19 is a full-screen video and yields the same load, expose and close sequence as
        // the reward video.
        pageCalls("showAd", "{\"adType\":\"19\",\"pid\":\"902\",\"requestId\":\"r3\"}");
        idle(15000);

        assertEquals(reports("\"videoLoad\",\"r2\"", "\"videoExposeComplete\",\"r2\"", "\"videoSkip\",\"r2\"",
                "\"videoLoad\",\"r3\"", "\"videoExposeComplete\",\"r3\"", "\"videoClose\",\"r3\""), RecordingWebView.scripts);
    }

    @Test
    public void aVideoThatCantLoadReachesThePageAsAnError() throws Exception {
        // With no pid the video can't load. Only the event name and request id at the start of the
        // error report are checked; whatever follows is not.
        pageCalls("showAd", "{\"adType\":\"1\",\"requestId\":\"r4\"}");
        assertTrue(RecordingWebView.scripts.get(0).startsWith("window.xmReport(\"videoError\",\"r4\","));
    }

    @Test
    public void bannersGoToTheirContainersAndLeaveOnHideOrDislike() throws Exception {
        ViewGroup bottom = activity.findViewById(R.id.bannerBottom);
        ViewGroup middle = activity.findViewById(R.id.bannerMiddle);
        // Hiding when no banner is shown must change nothing and send no report.
        pageCalls("hideBanner", "{}");
        // adType 4 puts the banner in the bottom container. hideBanner then removes it without any
        // report, as the final list shows.
        pageCalls("showBanner", "{\"adType\":\"4\",\"pid\":\"946\",\"requestId\":\"b1\"}");
        assertEquals(1, bottom.getChildCount());
        pageCalls("hideBanner", "{}");
        assertEquals(0, bottom.getChildCount());

        // adType 13 puts the banner in the middle container. Clicking the inner first child
        // dismisses it, which removes it and reports bannerClose.
        pageCalls("showBanner", "{\"adType\":\"13\",\"pid\":\"946\",\"requestId\":\"b2\"}");
        assertEquals(1, middle.getChildCount());
        ((ViewGroup) middle.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, middle.getChildCount());

        // A banner request without a pid adds no view and sends no report, so only b1 and b2
        // appear in the list.
        pageCalls("showBanner", "{\"adType\":\"4\",\"requestId\":\"b3\"}");
        assertEquals(0, bottom.getChildCount());
        assertEquals(reports("\"bannerLoad\",\"b1\"", "\"bannerExpose\",\"b1\"", "\"bannerLoad\",\"b2\"",
                "\"bannerExpose\",\"b2\"", "\"bannerClose\",\"b2\""), RecordingWebView.scripts);
    }

    @Test
    public void backClosesTheScreenOnlyWhenThePageHasNowhereToGoBack() {
        // While the page can go back, the back key navigates the page instead of finishing the
        // activity.
        shadowOf(page).setCanGoBack(true);
        activity.onBackPressed();
        idle(0);
        assertFalse(activity.isFinishing());

        shadowOf(page).setCanGoBack(false);
        activity.onBackPressed();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
