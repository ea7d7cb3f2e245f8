// Stand-in for the ad SDK's view ads (not served by any registry): shared body of banner and wall views.
package com.bravavik.android.view;

import static com.bravavik.android.view.base.FoxAdServer.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bravavik.android.view.base.FoxAdServer;
import com.bravavik.android.view.interfaces.FoxListener;

/** Loads into itself a solid placeholder with a "×" child; adParams sizes the placeholder. */
abstract class FoxAdFrame extends FrameLayout {
    private final Object token = new Object();
    private FoxListener listener;
    private boolean destroyed;
    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(-1, -1);

    FoxAdFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId) {
        loadAd(slotId, null);
    }

    public void loadAd(int slotId, String userId) {
        FoxAdServer.cancel(token);
        removeAllViews();
        destroyed = false;
        FoxAdServer.request(token, FoxAdServer.keysOk(null, null), getContext(), slotId, userId, null, d -> {
            View[] ad = new View[1];
            ad[0] = FoxAdServer.adView(getContext(), d, v -> {
                call(listener, FoxListener::onAdClick);
                FoxAdServer.open(getContext(), d.activityUrl);
            }, v -> {
                removeView(ad[0]);
                call(listener, FoxListener::onCloseClick);
            });
            call(listener, FoxListener::onReceiveAd);
            if (!destroyed) {
                addView(ad[0], adParams);
                FoxAdServer.whenAttached(ad[0], () -> call(listener, FoxListener::onAdExposure));
            }
        }, (code, msg) -> call(listener, l -> l.onFailedToReceiveAd(code, msg)));
    }

    /** Cancels the pending answer, drops the listener and removes the placeholder. */
    public void destroy() {
        destroyed = true;
        listener = null;
        FoxAdServer.cancel(token);
        removeAllViews();
    }
}
