// Stand-in for the ad SDK's ad server (not served by any registry): builds ads from the request, answers on the main thread.
package com.bravavik.android.view.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravavik.android.base.util.FoxBaseLogUtils;

import java.util.function.Consumer;

/**
 * Internal to the stand-in; public only because the SDK's classes sit in several packages.
 * Nothing goes over the network: the served ad is built from slot id, user id and extra param.
 */
public final class FoxAdServer {
    /** No usable appKey/appSecret. */
    public static final int ERR_KEYS = 1001;
    /** slotId <= 0 (or not a number). */
    public static final int ERR_SLOT = 1002;
    /** No Activity/Context to show the ad in. */
    public static final int ERR_HOST = 1003;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String HOST = "https://ad.invalid/";

    static Application app;
    static String key;
    static String secret;

    private FoxAdServer() {
    }

    public static Application app() {
        return app;
    }

    /** Failure answer of a request. */
    public interface Fail {
        void on(int code, String msg);
    }

    /** One served ad; Gson writes the six String fields (the custom ad's JSON). */
    public static final class Data {
        public final String activityUrl;
        public final String imageUrl;
        public final String reportClickUrl;
        public final String reportExposureUrl;
        public final String extTitle;
        public final String extDesc;
        public final transient int color;

        Data(int slotId, String userId, String ext) {
            String q = "?slotId=" + slotId + "&userId=" + Uri.encode(userId == null ? "" : userId)
                    + (TextUtils.isEmpty(ext) ? "" : "&externParam=" + Uri.encode(ext));
            activityUrl = HOST + "activity" + q;
            imageUrl = HOST + "image" + q;
            reportClickUrl = HOST + "click" + q;
            reportExposureUrl = HOST + "exposure" + q;
            extTitle = "Ad " + slotId;
            extDesc = "Placeholder ad for slot " + slotId;
            color = Color.HSVToColor(new float[]{(slotId * 47) % 360, 0.45f, 0.9f});
        }
    }

    /** True when the given pair, or else the pair from FoxSDK.init, is non-empty. */
    public static boolean keysOk(String k, String s) {
        return !TextUtils.isEmpty(k) && !TextUtils.isEmpty(s)
                || !TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret);
    }

    /** Answers on the main thread (tagged with token): keys, then slot, then host are checked. */
    public static void request(Object token, boolean keysOk, Object host, int slotId, String userId,
                               String ext, Consumer<Data> ok, Fail fail) {
        int code = !keysOk ? ERR_KEYS : slotId <= 0 ? ERR_SLOT : host == null ? ERR_HOST : 0;
        String msg = code == ERR_KEYS ? "appKey/appSecret missing"
                : code == ERR_SLOT ? "invalid slotId " + slotId : "no host activity";
        Data d = code == 0 ? new Data(slotId, userId, ext) : null;
        FoxBaseLogUtils.d("ad request slotId=" + slotId + " -> " + (d == null ? code + " " + msg : d.activityUrl));
        post(token, () -> {
            if (d != null) {
                ok.accept(d);
            } else {
                fail.on(code, msg);
            }
        }, 0);
    }

    /** Calls c on the listener unless it is null (dropped by destroy or never set). */
    public static <L> void call(L listener, Consumer<L> c) {
        if (listener != null) {
            c.accept(listener);
        }
    }

    public static void post(Object token, Runnable r, long delayMs) {
        MAIN.postAtTime(r, token, SystemClock.uptimeMillis() + delayMs);
    }

    /** Drops every pending answer or timer posted with token. */
    public static void cancel(Object token) {
        MAIN.removeCallbacksAndMessages(token);
    }

    /** Runs r once v is attached to a window, at once when it already is. */
    public static void whenAttached(View v, Runnable r) {
        if (v.isAttachedToWindow()) {
            r.run();
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Opens the landing page outside the app; an empty url is ignored. */
    public static void open(Context c, String url) {
        if (c == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            com.bravavik.android.base.util.crash.a.a(e);
        }
    }

    /** Solid-colour body for a placeholder; a click on it goes to click. */
    public static <T extends View> T body(T v, Data d, View.OnClickListener click) {
        v.setBackgroundColor(d.color);
        v.setContentDescription(d.extTitle);
        v.setOnClickListener(click);
        return v;
    }

    /** Placeholder frame: a TextView body with the title, plus a "×" child when close != null. */
    public static FrameLayout adView(Context c, Data d, View.OnClickListener click, View.OnClickListener close) {
        FrameLayout f = new FrameLayout(c);
        TextView t = body(new TextView(c), d, click);
        t.setText(d.extTitle);
        t.setGravity(Gravity.CENTER);
        f.addView(t, new FrameLayout.LayoutParams(-1, -1));
        if (close != null) {
            TextView x = new TextView(c);
            x.setText("×");
            x.setGravity(Gravity.CENTER);
            x.setTextColor(Color.WHITE);
            x.setBackgroundColor(0x80000000);
            x.setOnClickListener(close);
            f.addView(x, new FrameLayout.LayoutParams(dp(c, 24), dp(c, 24), Gravity.TOP | Gravity.END));
        }
        return f;
    }

    /** Dialog (300x250 dp) around content; show and dismiss (close, cancel, back) are reported. */
    public static Dialog dialog(Activity a, View content, Runnable onShow, Runnable onDismiss) {
        Dialog dlg = new Dialog(a);
        dlg.setContentView(content, new ViewGroup.LayoutParams(dp(a, 300), dp(a, 250)));
        dlg.setOnShowListener(x -> onShow.run());
        dlg.setOnDismissListener(x -> onDismiss.run());
        return dlg;
    }

    /** Banner placeholder size from FoxSize (px; 0 = match parent). */
    public static FrameLayout.LayoutParams params(FoxSize s) {
        return new FrameLayout.LayoutParams(s == null || s.width <= 0 ? -1 : s.width,
                s == null || s.height <= 0 ? -1 : s.height, Gravity.CENTER);
    }

    public static int dp(Context c, float dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /** A dp string as px; unparsable is 0. */
    public static int dp(Context c, String dp) {
        try {
            return dp(c, Float.parseFloat(dp.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void detach(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
