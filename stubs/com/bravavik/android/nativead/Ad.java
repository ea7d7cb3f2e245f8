// Stand-in for the ad SDK's native interstitial (not served by any registry): own keys, shows a placeholder Dialog.
package com.bravavik.android.nativead;

import static com.bravavik.android.view.base.FoxAdServer.call;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.view.base.FoxAdServer;

public class Ad {
    private final Object token = new Object();
    private final String appKey;
    private final String appSecret;
    private final String slotId;
    private final String userId;
    private Activity activity;
    private int type;
    private AdCallBack callBack;
    private Dialog dialog;
    private boolean destroyed;

    public Ad(String appKey, String appSecret, String slotId, String userId) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.slotId = slotId;
        this.userId = userId;
    }

    public void init(Activity activity, String unused, int type, AdCallBack callBack) {
        this.activity = activity;
        this.type = type;
        this.callBack = callBack;
    }

    /** Only the constructor's keys count here; a non-numeric slotId counts as slot 0. */
    public void loadAd(Activity activity, boolean unused) {
        Activity a = activity != null ? activity : this.activity;
        int slot;
        try {
            slot = Integer.parseInt(slotId.trim());
        } catch (RuntimeException e) {
            slot = 0;
        }
        FoxBaseLogUtils.d("native ad type=" + type);
        boolean keys = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        FoxAdServer.request(token, keys, a, slot, userId, null, d -> {
            call(callBack, AdCallBack::onReceiveAd);
            if (destroyed) {
                return;
            }
            Dialog[] dlg = new Dialog[1];
            dlg[0] = FoxAdServer.dialog(a, FoxAdServer.adView(a, d, v -> FoxAdServer.open(a, d.activityUrl),
                    v -> dlg[0].dismiss()), () -> call(callBack, AdCallBack::onActivityShow),
                    () -> call(callBack, AdCallBack::onActivityClose));
            dialog = dlg[0];
            dialog.show();
        }, (code, msg) -> call(callBack, c -> c.onFailedToReceiveAd(code, msg)));
    }

    /** Cancels the pending answer and dismisses the dialog without callbacks. */
    public void destroy() {
        destroyed = true;
        callBack = null;
        FoxAdServer.cancel(token);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
