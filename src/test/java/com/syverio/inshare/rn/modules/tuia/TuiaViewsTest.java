/*
 * Mounts the Tuia ad components (banner, dob, splash, text link and custom ad) in a test React
 * host. Each test checks the events a component sends, that every event carries the mounting
 * view's tag, and which landing page a click opens. setUp initialises the RNTuia module with an
 * app key and secret; one test re-initialises with empty values to make the splash fail. Several
 * tests mount two views of one component to check that updates, drops and commands reach only the
 * addressed view's own ad.
 */
package com.syverio.inshare.rn.modules.tuia;

import static com.syverio.inshare.rn.modules.tuia.RNTuiaModuleTest.idle;
import static com.syverio.inshare.rn.modules.tuia.RNTuiaModuleTest.landingPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.views.image.ReactImageView;
import com.syverio.inshare.testhost.ReactHost;
import com.syverio.inshare.testhost.ShadowArguments;
import com.syverio.inshare.testhost.ShadowReactBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class})
public class TuiaViewsTest {
    private ReactHost host;

    @Before
    public void setUp() {
        host = new ReactHost().load(new RNTuiaPackage());
        host.resume(Activity.class);
        ((RNTuiaModule) host.module("RNTuia")).init("appkey-1", "secret-1");
    }

    // Fails, naming the offending event, if any received event carries a tag other than the given
    // view's id.
    private void assertAllTo(ViewGroup view) {
        for (ReactHost.Received received : host.received) {
            assertEquals(received.toString(), view.getId(), received.viewTag);
        }
    }

    @Test
    public void bannerLoadsShowsClicksAndCloses() {
        // The width prop becomes the ad's layout width of 600. The ad sits two levels below the
        // mounted view.
        ViewGroup view = host.mount("TuiABanner", "adInfo", JavaOnlyMap.of("slotId", 401, "width", 600, "height", 150));
        idle();
        ViewGroup ad = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(600, ad.getLayoutParams().width);
        // The ad's first child is the clickable body and its second is the close button. The click
        // opens the landing page with an empty userId.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();

        assertEquals(Arrays.asList("onTaReceiveAd", "onTaAdExposure", "onTaAdClick", "onTaCloseClick"), host.names());
        assertAllTo(view);
        assertEquals("https://ad.invalid/activity?slotId=401&userId=", landingPage());
    }

    @Test
    public void dobLoadsForTheUserAndFailuresReachTheView() {
        // The dob body is three levels below the mounted view; clicking it opens a page carrying
        // userId u1.
        ViewGroup view = host.mount("TuiADob", "adInfo", JavaOnlyMap.of("slotId", 402, "userId", "u1"));
        idle();
        ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("https://ad.invalid/activity?slotId=402&userId=u1", landingPage());

        // Updating to slotId 0 reloads the ad and fails with code 1002, sent to the same view
        // after the three earlier events.
        host.update("TuiADob", view, "adInfo", JavaOnlyMap.of("slotId", 0));
        idle();
        assertEquals(Arrays.asList("onTaReceiveAd", "onTaAdExposure", "onTaAdClick", "onTaFailedToReceive"), host.names());
        assertEquals(1002, host.last("onTaFailedToReceive").map().getInt("code"));
        assertAllTo(view);
    }

    @Test
    public void splashShowsStretchedAndTimesOut() {
        ViewGroup view = host.mount("TuiASplash", "adInfo", JavaOnlyMap.of("slotId", 403));
        idle();
        ImageView splash = (ImageView) view.getChildAt(0);
        // The splash image is stretched with FIT_XY, and 5000 ms on the clock then ends it with
        // onTaTimeout.
        assertEquals(ImageView.ScaleType.FIT_XY, splash.getScaleType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals(Arrays.asList("onTaReceiveAd", "onTaSuccess", "onTaAdExposure", "onTaTimeout"), host.names());
        assertAllTo(view);
        // The splash's events are registered as direct events, not bubbling ones.
        assertTrue(host.viewManagers.get("TuiASplash").getExportedCustomDirectEventTypeConstants().containsKey("onTaTimeout"));
    }

    @Test
    public void splashFailsWithAnErrorBeforeInit() {
        ((RNTuiaModule) host.module("RNTuia")).init("", "");
        // After empty credentials, the splash sends onTaFailedToReceive and then onTaError
        // carrying the SDK's message.
        ViewGroup splash = host.mount("TuiASplash", "adInfo", JavaOnlyMap.of("slotId", 403));
        idle();
        assertEquals(Arrays.asList("onTaFailedToReceive", "onTaError"), host.names());
        assertEquals("appKey/appSecret missing", host.last("onTaError").map().getString("msg"));
        assertAllTo(splash);
    }

    @Test
    public void textLinkShowsItsLine() {
        ViewGroup view = host.mount("TuiATextLink", "adInfo", JavaOnlyMap.of("slotId", 405, "userId", "u2"));
        idle();
        TextView line = (TextView) view.getChildAt(0);
        // The line reads Ad followed by the slot id, 405 here.
        assertEquals("Ad 405", line.getText().toString());
        line.performClick();

        assertEquals(Arrays.asList("onTaReceiveAd", "onTaSuccess", "onTaAdExposure", "onTaAdClick"), host.names());
        assertAllTo(view);
        assertEquals("https://ad.invalid/activity?slotId=405&userId=u2", landingPage());
    }

    @Test
    public void bannersAndDobsEachKeepUpdateAndReleaseTheirOwnAd() {
        for (String component : new String[]{"TuiABanner", "TuiADob"}) {
            host.received.clear();
            ViewGroup first = host.mount(component, "adInfo", JavaOnlyMap.of("slotId", 401));
            ViewGroup second = host.mount(component, "adInfo", JavaOnlyMap.of("slotId", 402));
            // first is updated to slot 403 after second mounts. Each view still receives one ad,
            // with the receive events in the order second, first.
            host.update(component, first, "adInfo", JavaOnlyMap.of("slotId", 403));
            idle();
            assertEquals(1, first.getChildCount());
            assertEquals(1, second.getChildCount());
            assertEquals(Arrays.asList(second.getId(), first.getId()), host.tags("onTaReceiveAd"));

            // Dropping second empties only its inner container; first keeps its ad.
            host.viewManagers.get(component).onDropViewInstance(second);
            assertEquals(1, ((ViewGroup) first.getChildAt(0)).getChildCount());
            assertEquals(0, ((ViewGroup) second.getChildAt(0)).getChildCount());
        }
    }

    @Test
    public void textLinksAndSplashesReachAndReleaseTheirOwnView() {
        for (String component : new String[]{"TuiATextLink", "TuiASplash"}) {
            host.received.clear();
            ViewGroup first = host.mount(component, "adInfo", JavaOnlyMap.of("slotId", 405));
            ViewGroup second = host.mount(component, "adInfo", JavaOnlyMap.of("slotId", 406));
            idle();
            // For both components the first child's content description holds the same
            // Ad-plus-slot text.
            assertEquals("Ad 405", first.getChildAt(0).getContentDescription().toString());
            assertEquals(Arrays.asList(first.getId(), second.getId()), host.tags("onTaSuccess"));

            // Dropping first removes its child, while second keeps its single child.
            host.viewManagers.get(component).onDropViewInstance(first);
            assertEquals(0, first.getChildCount());
            assertEquals(1, second.getChildCount());
        }
    }

    @Test
    public void customAdsKeepOneLoaderEachForUpdatesCommandsAndDrops() {
        // first is updated from 404 to 408, and dropped is released, both before idling. Only
        // first and last receive an ad, one event each.
        ReactImageView first = host.mount("TuiACustomAd", "adInfo", JavaOnlyMap.of("slotId", 404));
        host.update("TuiACustomAd", first, "adInfo", JavaOnlyMap.of("slotId", 408));
        ReactImageView dropped = host.mount("TuiACustomAd", "adInfo", JavaOnlyMap.of("slotId", 407));
        ReactImageView last = host.mount("TuiACustomAd", "adInfo", JavaOnlyMap.of("slotId", 409));
        host.viewManagers.get("TuiACustomAd").onDropViewInstance(dropped);
        idle();
        assertEquals(Arrays.asList(first.getId(), last.getId()), host.tags("onTaReceiveAd"));

        // The exposure report is logged under the FoxSDK tag with slot 408, so the command reached
        // the loader that first kept after its update.
        host.command("TuiACustomAd", first, "adExposed");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FoxSDK");
        assertEquals("report exposure https://ad.invalid/exposure?slotId=408&userId=", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void customAdDeliversJsonAndTakesPropsAndCommands() {
        // src, resizeMode, fadeDuration and borderRadius are image props. contain becomes Fresco's
        // FIT_CENTER scale type, and the fade duration of 150 reaches the hierarchy.
        JavaOnlyArray src = JavaOnlyArray.of(JavaOnlyMap.of("uri", "https://ad.invalid/image?slotId=404"));
        ReactImageView view = host.mount("TuiACustomAd", "adInfo", JavaOnlyMap.of("slotId", 404),
                "src", src, "resizeMode", "contain", "fadeDuration", 150, "borderRadius", 8.0);
        idle();
        assertEquals("onTaReceiveAd", host.last("onTaReceiveAd").name);
        assertEquals(view.getId(), host.last("onTaReceiveAd").viewTag);
        // The ad arrives as a JSON string under result, including its activityUrl.
        assertTrue(host.last("onTaReceiveAd").map().getString("result")
                .contains("\"activityUrl\":\"https://ad.invalid/activity?slotId=404&userId=\""));
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, view.getHierarchy().getActualImageScaleType());
        assertEquals(150, view.getHierarchy().getFadeDuration());

        // adClick and openAct each open the URL they are given. setImg loads the source array,
        // leaving the view with a controller.
        host.command("TuiACustomAd", view, "adExposed");
        host.command("TuiACustomAd", view, "adClick", "https://ad.invalid/activity?slotId=404");
        assertEquals("https://ad.invalid/activity?slotId=404", landingPage());
        host.command("TuiACustomAd", view, "openAct", "https://ad.invalid/page");
        assertEquals("https://ad.invalid/page", landingPage());
        host.command("TuiACustomAd", view, "setImg", src);
        assertNotNull(view.getController());

        // The custom ad's events are direct events, including onTaMessage.
        Map events = host.viewManagers.get("TuiACustomAd").getExportedCustomDirectEventTypeConstants();
        assertTrue(events.containsKey("onTaReceiveAd") && events.containsKey("onTaMessage"));
    }
}
