// Stand-in for the ad SDK's splash loader (not served by any registry): loads a splash placeholder with a countdown.
package com.bravavik.android.view.holder;

import com.bravavik.android.view.bean.MessageData;

public interface FoxNativeSplashHolder {
    void loadSplashAd(int slotId, LoadSplashAdListener listener);

    void loadSplashAd(int slotId, String userId, LoadSplashAdListener listener);

    void destroy();

    interface LoadSplashAdListener {
        void onError(String msg);

        void splashAdSuccess(FoxSplashAd ad);

        void onTimeOut();

        void onReceiveAd();

        void onFailedToReceiveAd(int code, String msg);

        void onLoadFailed();

        void onCloseClick();

        void onAdClick();

        void onAdExposure();

        void onAdActivityClose(String data);

        void onAdMessage(MessageData data);
    }
}
