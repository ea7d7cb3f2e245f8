// Stand-in for the ad SDK's TTSplashAd (not served by any registry): a placeholder splash with countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd extends BaseAd {
    /** How long the splash shows before onAdTimeOver. */
    static final int SPLASH_MS = 5000;

    private AdInteractionListener listener;
    private View view;
    private final Runnable timeOver = () -> {
        if (listener != null) listener.onAdTimeOver();
    };

    TTSplashAd(Context ctx, AdSlot slot) { super(ctx, slot); }

    /** Click: onAdClicked (+ download); "skip": countdown cancelled, onAdSkip. */
    public View getSplashView() {
        if (view != null) return view;
        return view = placeholder(ctx, MATCH, MATCH, Color.DKGRAY, "skip", v -> {
            if (listener != null) listener.onAdClicked(v, interactionType);
            download();
        }, v -> {
            MAIN.removeCallbacks(timeOver);
            if (listener != null) listener.onAdSkip();
        });
    }

    /** Attach: onAdShow once drawn, countdown starts; detach cancels it. */
    @Override
    void attached(View v, boolean on) {
        MAIN.removeCallbacks(timeOver);
        if (!on) return;
        MAIN.post(() -> {
            if (listener != null) listener.onAdShow(v, interactionType);
        });
        MAIN.postDelayed(timeOver, SPLASH_MS);
    }

    public void setSplashInteractionListener(AdInteractionListener l) { listener = l; }
    public int getInteractionType() { return interactionType; }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
