// Stand-in for the ad SDK's interstitial (not served by any registry): shows a placeholder in a Dialog on the Activity.
package com.bravavik.android.view;

import static com.bravavik.android.view.base.FoxAdServer.call;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bravavik.android.view.base.FoxAdServer;
import com.bravavik.android.view.interfaces.FoxListener;

public class FoxTbScreen {
    private final Object token = new Object();
    private final Activity activity;
    private FoxListener listener;
    private Dialog dialog;
    private boolean destroyed;

    public FoxTbScreen(Activity activity) {
        this.activity = activity;
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId) {
        loadAd(slotId, null);
    }

    public void loadAd(int slotId, String externParam) {
        destroyed = false;
        FoxAdServer.request(token, FoxAdServer.keysOk(null, null), activity, slotId, null, externParam, d -> {
            call(listener, FoxListener::onReceiveAd);
            if (destroyed) {
                return;
            }
            Dialog[] dlg = new Dialog[1];
            View ad = FoxAdServer.adView(activity, d, v -> {
                call(listener, FoxListener::onAdClick);
                FoxAdServer.open(activity, d.activityUrl);
            }, v -> dlg[0].dismiss());
            // Close "×", cancel and back all end in the dismiss callback.
            dlg[0] = FoxAdServer.dialog(activity, ad, () -> call(listener, FoxListener::onAdExposure), () -> {
                call(listener, FoxListener::onCloseClick);
                call(listener, l -> l.onAdActivityClose(d.activityUrl));
            });
            dialog = dlg[0];
            dialog.show();
        }, (code, msg) -> call(listener, l -> l.onFailedToReceiveAd(code, msg)));
    }

    /** Cancels the pending answer and dismisses the dialog without callbacks. */
    public void destroy() {
        destroyed = true;
        listener = null;
        FoxAdServer.cancel(token);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
