// Stand-in for the ad SDK's TTRewardVideoAd (not served by any registry): a placeholder video granting the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTRewardVideoAd extends BaseAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context ctx, AdSlot slot) { super(ctx, slot); }
    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }

    public void showRewardVideoAd(Activity activity) {
        showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
    }

    /** Plays (BaseAd.play); onVideoError for a null or finishing activity. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String extra) {
        runOnMain(() -> {
            if (!play(activity) && listener != null) listener.onVideoError();
        });
    }

    @Override
    void video(int event) {
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        switch (event) {
            case SHOW: l.onAdShow(); break;
            case BAR_CLICK: l.onAdVideoBarClick(); break;
            case COMPLETE:
                l.onVideoComplete();
                // Verification is always true here, with the slot's reward amount and name, unlike
                // the real SDK, which reports its own verification result.
                l.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                break;
            case SKIP: l.onSkippedVideo(); break;
            default: l.onAdClose();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }
}
