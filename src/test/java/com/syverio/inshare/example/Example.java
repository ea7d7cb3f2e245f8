/*
 * Drives the whole library through the ReactHost test host in one scripted run, calling modules
 * and views as JavaScript would. After each call, step lets the main looper run for a given time,
 * then prints everything new that JavaScript received and every activity or intent started from
 * the host activity. The printed counter and host.received are the shared state that keep each
 * step's output to its own events, so the steps must run in this order.
 */
package com.syverio.inshare.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.syverio.inshare.rn.modules.ad.R;
import com.syverio.inshare.rn.modules.ad.RNTouTiaoAdModule;
import com.syverio.inshare.rn.modules.ad.RNTouTiaoAdPackage;
import com.syverio.inshare.rn.modules.ad.TTADSplashActivity;
import com.syverio.inshare.rn.modules.ad.XiaoManActivity;
import com.syverio.inshare.rn.modules.ad.XiaoManActivityTest;
import com.syverio.inshare.rn.modules.tuia.RNTuiaModule;
import com.syverio.inshare.rn.modules.tuia.RNTuiaPackage;
import com.syverio.inshare.testhost.ReactHost;
import com.syverio.inshare.testhost.ShadowArguments;
import com.syverio.inshare.testhost.ShadowReactBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Plays a React Native app that uses the library: registers both packages, calls each module
 * method and mounts each view as JavaScript would, starts both screens, and prints, in order, what
 * JavaScript (or the campaign page) receives. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class, XiaoManActivityTest.RecordingWebView.class})
public class Example {
    private ReactHost host;
    // Index of the first entry of host.received not yet printed; step moves it forward, which
    // works because the list only grows during a run.
    private int printed;

    // A waitMs of 0 still runs whatever is already due on the main looper; the 15000 and 5000
    // waits let timed events, such as a video played to its end or a countdown, fire before
    // printing.
    private void step(String what, long waitMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        System.out.println("> " + what);
        for (; printed < host.received.size(); printed++) {
            System.out.println("    " + host.received.get(printed));
        }
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // prints each intent once; an intent with no component is printed by its action and its
        // data instead.
        for (Intent started; (started = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
            System.out.println("    started " + (started.getComponent() != null
                    ? started.getComponent().getShortClassName()
                    : started.getAction() + (started.getData() != null ? " " + started.getData() : "")));
        }
    }

    // Walks down one level per index in path; each level before the last must be a ViewGroup, or
    // the cast throws. With no path the view itself comes back.
    private static View child(View view, int... path) {
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    @Test
    public void run() throws Exception {
        // Both packages go into one host, so their modules and managers live side by side, as in
        // an app that uses both.
        host = new ReactHost().load(new RNTouTiaoAdPackage(), new RNTuiaPackage());
        Activity app = host.resume(Activity.class);
        RNTouTiaoAdModule ad = host.module("RNTouTiaoAd");
        RNTuiaModule tuia = host.module("RNTuia");

        // init comes first; RNTouTiaoAdModuleTest shows that a load after an init without appId
        // reaches JavaScript as loadError.
        ad.init(JavaOnlyMap.of("appId", "5001121", "appName", "example"));
        ad.getSDKVersion(host.callback("getSDKVersion"));
        ad.requestPermission();
        step("RNTouTiaoAd.init, getSDKVersion, requestPermission", 0);
        // With show set, the interaction ad is shown once it loads, so closeInteractionAd in the
        // next step has a dialog to close.
        ad.loadInteractionExpressAd(JavaOnlyMap.of("codeId", "945", "show", true), host.callback("loadInteractionExpressAd"));
        step("loadInteractionExpressAd with show", 0);
        ad.closeInteractionAd();
        ad.loadRewardVideoAd(JavaOnlyMap.of("codeId", "901", "rewardName", "coin", "rewardAmount", 5), host.callback("loadRewardVideoAd"));
        step("closeInteractionAd, loadRewardVideoAd", 0);
        ad.showRewardVideoAd("level", true);
        step("showRewardVideoAd, video played to its end", 15000);
        ad.loadFullScreenVideoAd(JavaOnlyMap.of("codeId", "902"), host.callback("loadFullScreenVideoAd"));
        step("loadFullScreenVideoAd", 0);
        ad.showFullScreenVideoAd("level", true);
        step("showFullScreenVideoAd", 15000);
        // openSplash only starts TTADSplashActivity and Robolectric does not launch started
        // intents, so the activity is built from the intent by hand, and 200 ms pass for its ad to
        // load.
        ad.openSplash(JavaOnlyMap.of("codeId", "887", "timeout", 2000), host.promise("openSplash"));
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        TTADSplashActivity splash = Robolectric.buildActivity(TTADSplashActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The path runs from the content view through the activity's FrameLayout and the ad's
        // splash view to its first child; the printed finishing flag shows whether clicking that
        // child ended the screen.
        child(splash.findViewById(android.R.id.content), 0, 0, 0).performClick();
        step("openSplash started " + splashIntent.getComponent().getShortClassName() + ", skipped: finishing="
                + splash.isFinishing(), 0);

        // The feed here and the banner below differ only in adType, 0 and 1, as the step labels
        // name them.
        View flow = host.mount("AdExpressFlow", "adParam", JavaOnlyMap.of("codeId", "946", "adType", 0, "width", 320));
        step("AdExpressFlow mounted (feed)", 0);
        // The first click goes to the ad view itself and the second to its first child, which the
        // next step's label calls the dislike.
        child(flow, 0).performClick();
        child(flow, 0, 0).performClick();
        // addView and destroy go through the manager as view commands, the way JavaScript
        // dispatches them, and come after the clicks so the destroyed view is not touched again.
        host.command("AdExpressFlow", flow, "addView");
        host.command("AdExpressFlow", flow, "destroy");
        step("AdExpressFlow click, dislike, addView, destroy", 0);
        host.mount("AdNativeExpress", "adParam", JavaOnlyMap.of("codeId", "947", "adType", 1, "width", 320));
        step("AdNativeExpress mounted (banner)", 0);
        View splashView = host.mount("AdExpressSplash", "adParam", JavaOnlyMap.of("codeId", "887"));
        step("AdExpressSplash mounted", 200);
        child(splashView, 0, 0).performClick();
        // Changing adParam on the mounted view starts a reload, and the step waits exactly the new
        // 100 ms timeout so the reload's outcome prints in the same step.
        host.update("AdExpressSplash", splashView, "adParam", JavaOnlyMap.of("codeId", "887", "timeout", 100));
        step("AdExpressSplash skip, then a reload with a 100 ms timeout", 100);

        tuia.init("appkey", "secret");
        tuia.showInterstitialAd(301, "", host.promise("showInterstitialAd"));
        step("RNTuia.init, showInterstitialAd", 0);
        // The interstitial is closed with cancel and the native one with dismiss, so the output
        // shows what JavaScript hears for each way of closing a dialog.
        ShadowDialog.getLatestDialog().cancel();
        tuia.showNativeInterstitialAd("appkey", "secret", "303", host.promise("showNativeInterstitialAd"));
        step("interstitial closed, showNativeInterstitialAd", 0);
        ShadowDialog.getLatestDialog().dismiss();
        tuia.showFloatAd(JavaOnlyMap.of("appKey", "appkey", "appSecret", "secret", "slotId", 304, "userId", "u1"),
                host.promise("showFloatAd"));
        step("native interstitial closed, showFloatAd", 0);
        ViewGroup content = app.findViewById(android.R.id.content);
        // The float ad is taken to be the last child added to the activity's content view; the
        // view two levels below it is clicked.
        child(content.getChildAt(content.getChildCount() - 1), 0, 0).performClick();
        // onBackClick is called twice with separate promises, so the output shows how the second
        // answer compares with the first.
        tuia.onBackClick(host.promise("onBackClick"));
        tuia.onBackClick(host.promise("onBackClick"));
        tuia.clickCustomAd(JavaOnlyMap.of("slotId", 305, "userId", "u1"), host.promise("clickCustomAd"));
        step("float clicked, onBackClick twice, clickCustomAd", 0);
        tuia.getOAid(host.promise("getOAid"));
        tuia.destroyAd();
        step("getOAid, destroyAd", 0);

        host.mount("TuiABanner", "adInfo", JavaOnlyMap.of("slotId", 401, "width", 600, "height", 150));
        host.mount("TuiADob", "adInfo", JavaOnlyMap.of("slotId", 402, "userId", "u1"));
        host.mount("TuiASplash", "adInfo", JavaOnlyMap.of("slotId", 403));
        host.mount("TuiATextLink", "adInfo", JavaOnlyMap.of("slotId", 405));
        View custom = host.mount("TuiACustomAd", "adInfo", JavaOnlyMap.of("slotId", 404), "resizeMode", "cover",
                "src", JavaOnlyArray.of(JavaOnlyMap.of("uri", "https://ad.invalid/image?slotId=404")));
        step("TuiABanner, TuiADob, TuiASplash, TuiATextLink, TuiACustomAd mounted", 0);
        host.command("TuiACustomAd", custom, "adExposed");
        host.command("TuiACustomAd", custom, "adClick", "https://ad.invalid/activity?slotId=404");
        step("TuiACustomAd adExposed, adClick; the splash's countdown ends", 5000);

        // scripts is static and shared with XiaoManActivityTest, so it is cleared first, leaving
        // only what this page receives.
        XiaoManActivityTest.RecordingWebView.scripts.clear();
        XiaoManActivity campaign = Robolectric.buildActivity(XiaoManActivity.class,
                new Intent(app, XiaoManActivity.class).putExtra("userId", "u1").putExtra("placeId", "p9")).setup().get();
        WebView page = (WebView) child(campaign.findViewById(R.id.frame_layout), 0);
        // The bridge is looked up under the name XMBridge that the page's JavaScript calls; its
        // methods are reached by reflection and made accessible so they can be invoked from this
        // package.
        Object bridge = shadowOf(page).getJavascriptInterface("XMBridge");
        Method showAd = bridge.getClass().getMethod("showAd", String.class);
        Method showBanner = bridge.getClass().getMethod("showBanner", String.class);
        showAd.setAccessible(true);
        showBanner.setAccessible(true);
        // Each request is a JSON string as the page would send it; the two differ in adType, pid
        // and requestId, and the printed label calls them a reward video and a banner.
        showAd.invoke(bridge, "{\"adType\":\"1\",\"pid\":\"901\",\"requestId\":\"r1\"}");
        showBanner.invoke(bridge, "{\"adType\":\"4\",\"pid\":\"946\",\"requestId\":\"b1\"}");
        // 16 seconds covers the 15 second waits this run gives a video to play to its end, so the
        // scripts printed next include what the page is told when the video finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16000));
        System.out.println("> XiaoManActivity from an Intent: the page asks a reward video and a banner; it receives");
        for (String script : XiaoManActivityTest.RecordingWebView.scripts) {
            System.out.println("    " + script);
        }
        // idle runs the work that back posts before the finishing flag is read and printed.
        campaign.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> back: finishing=" + campaign.isFinishing());
    }
}
