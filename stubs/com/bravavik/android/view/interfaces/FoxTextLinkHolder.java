// Stand-in for the ad SDK's text link loader (not served by any registry): loads a one-line text ad.
package com.bravavik.android.view.interfaces;

import android.app.Activity;

import com.bravavik.android.view.holder.FoxTextLintAd;

public interface FoxTextLinkHolder {
    void loadInfoAd(Activity activity, int slotId, LoadInfoAdListener listener);

    void loadInfoAd(Activity activity, int slotId, String userId, LoadInfoAdListener listener);

    void destroy();

    /** The view ad callbacks, plus the error text and the loaded ad. */
    interface LoadInfoAdListener extends FoxListener {
        void onError(String msg);

        void infoAdSuccess(FoxTextLintAd ad);
    }
}
