/*
 * Exercises the RNTuia native module through the test React host. It covers interstitial, native
 * interstitial, float and custom ads, the back key, the OAID and teardown. setUp loads the
 * package, resumes an activity and initialises the module with an app key and secret. Tests read
 * host.names() and host.last(...) to see which events and promise results reached JavaScript and
 * in what order. idle and landingPage are static and package-visible, so TuiaViewsTest reuses
 * them.
 */
package com.syverio.inshare.rn.modules.tuia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class})
public class RNTuiaModuleTest {
    private ReactHost host;
    private RNTuiaModule module;

    @Before
    public void setUp() {
        host = new ReactHost().load(new RNTuiaPackage());
        host.resume(Activity.class);
        module = host.module("RNTuia");
        module.init("appkey-1", "secret-1");
    }

    // Runs every task already queued on the main looper without moving the clock.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Pops the next activity intent started on the shadow application. null means nothing was
    // opened; otherwise the intent's data string is the landing page.
    static String landingPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void interstitialReportsItsLifeAndResolvesWhenClosed() {
        // The promise name is appended to each event name, as in onReceiveAdinter. An empty extra
        // yields a landing URL with no externParam.
        module.showInterstitialAd(301, "", host.promise("inter"));
        idle();
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        // Cancelling the dialog counts as a close: onCloseClick is sent, then the promise resolves
        // with the landing URL.
        screen.cancel();
        idle();

        assertEquals(Arrays.asList("onReceiveAdinter", "onAdExposureinter", "onCloseClickinter", "inter"), host.names());
        assertEquals("https://ad.invalid/activity?slotId=301&userId=", host.last("inter").data);

        // A non-empty extra is appended to the landing URL as externParam.
        module.showInterstitialAd(302, "vip", host.promise("inter"));
        idle();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("https://ad.invalid/activity?slotId=302&userId=&externParam=vip", host.last("inter").data);
    }

    @Test
    public void nativeInterstitialSendsItsEvents() {
        module.showNativeInterstitialAd("appkey-2", "secret-2", "303", host.promise("native"));
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        // Empty key and secret make this second load fail, adding onFailedToReceiveAd_natInter
        // after the first ad's receive, show and close events.
        module.showNativeInterstitialAd("", "", "303", host.promise("native"));
        idle();

        assertEquals(Arrays.asList("onReceiveAd_natInter", "onActivityShow_natInter", "onActivityClose_natInter",
                "onFailedToReceiveAd_natInter"), host.names());
    }

    @Test
    public void floatAdShowsAtItsMarginsAndBackClosesItsPage() {
        // With no float page open, the back key is not consumed and the promise resolves false.
        module.onBackClick(host.promise("back"));
        assertEquals(false, host.last("back").data);

        // left and top arrive as strings and become the ad's left and top margins, 10 and 30. The
        // userId u7 later appears in the page URL as externParam, not as userId.
        module.showFloatAd(JavaOnlyMap.of("appKey", "k", "appSecret", "s", "slotId", 304, "left", "10",
                "top", "30", "userId", "u7"), host.promise("float"));
        idle();
        assertEquals("onLoadSuccess_float", host.last("onLoadSuccess_float").name);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The float ad sits in a layer added as the last child of the activity's content view.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup ad = (ViewGroup) layer.getChildAt(0);
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(10, margins.leftMargin);
        assertEquals(30, margins.topMargin);

        // Clicking the ad opens its page. The next back closes that page, resolves true and sends
        // onAdActivityClose_float with the page URL. A further back resolves false again.
        ad.getChildAt(0).performClick();
        module.onBackClick(host.promise("back"));
        assertEquals(true, host.last("back").data);
        assertEquals("https://ad.invalid/activity?slotId=304&userId=&externParam=u7",
                host.last("onAdActivityClose_float").map().getString("message"));
        module.onBackClick(host.promise("back"));
        assertEquals(false, host.last("back").data);
        assertEquals("onAdClick_float", host.names().get(2));
    }

    @Test
    public void floatAdWithoutActivityRejects() {
        // This host was never resumed and so has no current activity; showFloatAd rejects its
        // promise instead of resolving it.
        ReactHost background = new ReactHost().load(new RNTuiaPackage());
        ((RNTuiaModule) background.module("RNTuia")).showFloatAd(JavaOnlyMap.of("slotId", 304), background.promise("float"));
        assertEquals("reject", background.last("float").kind);
    }

    @Test
    public void customAdIsExposedAndOpensItsLandingPage() {
        // A custom-ad click opens the landing page, and a missing userId leaves userId empty in
        // the URL. Each call resolves its own promise with status true and sends no other event.
        module.clickCustomAd(JavaOnlyMap.of("slotId", 305, "userId", "u8"), host.promise("custom"));
        idle();
        assertEquals("https://ad.invalid/activity?slotId=305&userId=u8", landingPage());

        module.clickCustomAd(JavaOnlyMap.of("slotId", 306), host.promise("custom"));
        idle();
        assertEquals("https://ad.invalid/activity?slotId=306&userId=", landingPage());
        assertEquals(Arrays.asList("custom", "custom"), host.names());
        assertTrue(host.last("custom").map().getBoolean("status"));
    }

    @Test
    public void callsBeforeInitFailThroughTheSdkAndReachJs() {
        // Re-initialising with empty credentials makes later calls fail with code 1001 and the
        // message appKey/appSecret missing. The custom ad resolves with status false rather than
        // rejecting, and no page opens.
        module.init("", "");
        module.clickCustomAd(JavaOnlyMap.of("slotId", 305), host.promise("custom"));
        module.showInterstitialAd(301, null, host.promise("inter"));
        idle();

        JavaOnlyMap failed = host.last("custom").map();
        assertFalse(failed.getBoolean("status"));
        assertEquals(1001, failed.getInt("code"));
        assertEquals("appKey/appSecret missing", failed.getString("msg"));
        assertEquals(1001, host.last("onFailedToReceiveAdinter").map().getInt("code"));
        assertNull(landingPage());
    }

    @Test
    public void oaidIsTheDevicesAndStaysTheSame() {
        // Two calls must resolve the same 36-character string.
        module.getOAid(host.promise("oaid"));
        Object first = host.last("oaid").data;
        module.getOAid(host.promise("oaid"));

        assertEquals(36, ((String) first).length());
        assertEquals(first, host.last("oaid").data);
    }

    @Test
    public void destroyAdAndTeardownRemoveTheAds() {
        // The interstitial shows as a dialog, so only the float layer adds a child to the content
        // view.
        module.showInterstitialAd(301, "", host.promise("inter"));
        module.showFloatAd(JavaOnlyMap.of("appKey", "k", "appSecret", "s", "slotId", 304), host.promise("float"));
        idle();
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());

        // destroyAd dismisses the interstitial dialog and removes the float layer.
        module.destroyAd();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, content.getChildCount());

        module.showFloatAd(JavaOnlyMap.of("appKey", "k", "appSecret", "s", "slotId", 304), host.promise("float"));
        idle();
        // Tearing down the React instance also removes a float ad shown after destroyAd.
        module.onCatalystInstanceDestroy();
        assertEquals(0, content.getChildCount());
    }
}
