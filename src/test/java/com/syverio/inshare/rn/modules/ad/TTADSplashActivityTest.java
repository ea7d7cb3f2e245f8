/*
 * Drives the splash-ad activity under Robolectric and checks when it finishes. Each test builds
 * the activity from an intent carrying a code id, an express flag and a timeout. It then advances
 * the main looper's clock and checks whether the activity is finishing. The skip, timeout,
 * failed-load and late-load paths are all expected to end with the activity finishing.
 */
package com.syverio.inshare.rn.modules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TTADSplashActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so the activity can request its splash ad through an initialised
        // SDK.
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("5001121").build());
    }

    /**
     * Supplies the extras the tests vary (codeId, isExpress, timeout). setup() takes the activity
     * through create, start and resume, so its ad request is already under way when the helper
     * returns.
     */
    private static TTADSplashActivity start(String codeId, int timeout) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTADSplashActivity.class)
                .putExtra("codeId", codeId).putExtra("isExpress", true).putExtra("timeout", timeout);
        return Robolectric.buildActivity(TTADSplashActivity.class, intent).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward and runs every posted task that falls due by
     * then. idle(0) runs only tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsOneSplashAndClosesWhenSkipped() {
        // The 200 ms wait lets the ad load and show.
        TTADSplashActivity activity = start("887", 3000);
        idle(200);
        ViewGroup container = activity.findViewById(android.R.id.content);
        // The splash is expected two levels below the content view: content holds a wrapper, whose
        // first child is the splash.
        ViewGroup splash = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertFalse(activity.isFinishing());

        // The splash's first child acts as the skip control, and the activity must be finishing
        // right after the click, with no idling.
        splash.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWhenTheAdTimesOverFailsOrIsLate() {
        TTADSplashActivity shown = start("887", 3000);
        idle(200);
        // The first 200 ms let the ad show; the further 5000 ms go well past the 3000 ms timeout,
        // so the activity must close on its own.
        idle(5000);
        assertTrue(shown.isFinishing());

        // An empty code id makes the load fail. idle(0) runs the already-posted failure, so the
        // activity finishes without the clock moving.
        TTADSplashActivity failed = start("", 3000);
        idle(0);
        assertTrue(failed.isFinishing());

        // The timeout is 100 ms and the clock moves exactly 100 ms, while a shown ad needed 200 ms
        // above. The timeout therefore wins, and the late ad must not be added, leaving the
        // wrapper with zero children.
        TTADSplashActivity late = start("887", 100);
        idle(100);
        assertTrue(late.isFinishing());
        assertEquals(0, ((ViewGroup) ((ViewGroup) late.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }
}
