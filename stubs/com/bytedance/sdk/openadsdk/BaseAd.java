// Stand-in for the ad SDK's ad internals (not served by any registry): download flow, views, player.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class BaseAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT, WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** Video length, and the player events passed to {@link #video}. */
    static final int VIDEO_MS = 15000;
    static final int SHOW = 0, BAR_CLICK = 1, COMPLETE = 2, SKIP = 3, CLOSE = 4;

    final Context ctx;
    final AdSlot slot;
    final int interactionType = TTAdSdk.servedInteractionType;
    private TTAppDownloadListener downloadListener;
    private Dialog player;
    private final Runnable videoEnd = () -> {
        video(COMPLETE);
        closePlayer();
    };

    BaseAd(Context ctx, AdSlot slot) {
        this.ctx = ctx;
        this.slot = slot;
    }

    public void setDownloadListener(TTAppDownloadListener l) { downloadListener = l; }

    /** Download ads: the app (named after the code id) goes idle, active, finished, installed. */
    void download() {
        TTAppDownloadListener l = downloadListener;
        if (interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD || l == null) return;
        String app = slot.getCodeId(), file = app + ".apk";
        long total = app.length() * 1048576L;
        MAIN.post(() -> {
            l.onIdle();
            l.onDownloadActive(total, total / 2, file, app);
            l.onDownloadFinished(total, file, app);
            l.onInstalled(file, app);
        });
    }

    /** A placeholder got attached to (on) or detached from a window. */
    void attached(View v, boolean on) {
    }

    void video(int event) {
    }

    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    /** A solid w x h px frame with a small {@code corner} text at its top end. */
    FrameLayout placeholder(Context c, int w, int h, int color, String corner,
                            View.OnClickListener click, View.OnClickListener cornerClick) {
        FrameLayout f = new FrameLayout(c);
        f.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        f.setBackgroundColor(color);
        f.setOnClickListener(click);
        f.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached(v, true);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached(v, false);
            }
        });
        TextView t = new TextView(c);
        t.setText(corner);
        t.setTextColor(Color.WHITE);
        t.setPadding(24, 12, 24, 12);
        t.setOnClickListener(cornerClick);
        f.addView(t, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        return f;
    }

    /** Plays VIDEO_MS in a full-screen dialog with "skip"; false for a null or finishing activity. */
    boolean play(Activity a) {
        if (a == null || a.isFinishing()) return false;
        if (player != null) return true;
        player = new Dialog(a, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        player.setCancelable(false);
        player.setContentView(placeholder(a, MATCH, MATCH, Color.BLACK, "skip", v -> {
            video(BAR_CLICK);
            download();
        }, v -> {
            MAIN.removeCallbacks(videoEnd);
            video(SKIP);
            closePlayer();
        }));
        player.show();
        video(SHOW);
        MAIN.postDelayed(videoEnd, VIDEO_MS);
        return true;
    }

    private void closePlayer() {
        if (player == null) return;
        player.dismiss();
        player = null;
        video(CLOSE);
    }
}
