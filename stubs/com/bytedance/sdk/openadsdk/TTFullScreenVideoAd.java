// Stand-in for the ad SDK's TTFullScreenVideoAd (not served by any registry): a placeholder full-screen video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTFullScreenVideoAd extends BaseAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Context ctx, AdSlot slot) { super(ctx, slot); }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    /** Plays (BaseAd.play); nothing for a null or finishing activity. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String extra) {
        // The scenes and extra arguments are ignored here, unlike the real SDK, which uses them to
        // tag the show scene.
        runOnMain(() -> play(activity));
    }

    @Override
    void video(int event) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        switch (event) {
            case SHOW: l.onAdShow(); break;
            case BAR_CLICK: l.onAdVideoBarClick(); break;
            case COMPLETE: l.onVideoComplete(); break;
            case SKIP: l.onSkippedVideo(); break;
            default: l.onAdClose();
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }
}
