// Stand-in for the ad SDK's TTNativeExpressAd (not served by any registry): a placeholder view sized from the slot.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTNativeExpressAd extends BaseAd {
    /** Reason the "×" button reports. */
    static final String DISLIKE_REASON = "not interested";
    static final int ERROR_RENDER = 40002;

    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context ctx, AdSlot slot) { super(ctx, slot); }

    /** Height 0 means adaptive: width / 6.4. */
    private float heightDp() {
        float h = slot.getExpressViewAcceptedHeight();
        return h > 0 ? h : slot.getExpressViewAcceptedWidth() / 6.4f;
    }

    /** Click: onAdClicked (+ download); "×": onSelected(0, DISLIKE_REASON); attach: onAdShow. */
    public View getExpressAdView() {
        if (view != null) return view;
        float d = ctx.getResources().getDisplayMetrics().density;
        int w = Math.round(slot.getExpressViewAcceptedWidth() * d), h = Math.round(heightDp() * d);
        return view = placeholder(ctx, w, h, Color.LTGRAY, "×", v -> {
            if (listener != null) listener.onAdClicked(v, interactionType);
            download();
        }, v -> {
            if (dislike != null) dislike.onSelected(0, DISLIKE_REASON);
        });
    }

    @Override
    void attached(View v, boolean on) {
        // Shown once drawn: the exposure is reported on the next pass of the main loop.
        if (on) MAIN.post(() -> {
            if (listener != null) listener.onAdShow(v, interactionType);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }

    /**
     * The activity is ignored in this stub, unlike the real SDK, which shows its dislike dialog in
     * that activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback cb) {
        dislike = cb;
    }

    public int getInteractionType() { return interactionType; }

    /** One still frame: nothing to slide. */
    public void setSlideIntervalTime(int ms) {
    }

    /** Posts onRenderSuccess(view, wDp, hDp), or onRenderFail when width <= 0. */
    public void render() {
        MAIN.post(() -> {
            if (destroyed || listener == null) return;
            float w = slot.getExpressViewAcceptedWidth();
            if (w > 0) listener.onRenderSuccess(getExpressAdView(), w, heightDp());
            else listener.onRenderFail(getExpressAdView(), "no express width", ERROR_RENDER);
        });
    }

    /** Shows the view in a dialog (onAdShow comes on attach). */
    public void showInteractionExpressAd(Activity activity) {
        runOnMain(() -> {
            if (destroyed || activity == null || activity.isFinishing() || dialog != null) return;
            View v = getExpressAdView();
            detach(v);
            dialog = new Dialog(activity);
            dialog.setContentView(v, v.getLayoutParams());
            dialog.setOnDismissListener(di -> dialog = null);
            dialog.show();
        });
    }

    /** Closes the dialog, detaches the view; later render/show do nothing. */
    public void destroy() {
        destroyed = true;
        runOnMain(() -> {
            if (dialog != null) dialog.dismiss();
            dialog = null;
            if (view != null) detach(view);
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }
}
