// Stand-in for the ad SDK's splash loader (not served by any registry): loads a splash placeholder with a countdown.
package com.bravavik.android.view.holder;

import com.bravavik.android.view.interfaces.FoxListener;

public interface FoxNativeSplashHolder {
    void loadSplashAd(int slotId, LoadSplashAdListener listener);

    void loadSplashAd(int slotId, String userId, LoadSplashAdListener listener);

    void destroy();

    /** The view ad callbacks, plus the error text and the loaded ad. */
    interface LoadSplashAdListener extends FoxListener {
        void onError(String msg);

        void splashAdSuccess(FoxSplashAd ad);

        void onTimeOut();
    }
}
