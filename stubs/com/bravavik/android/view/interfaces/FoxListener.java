// Stand-in for the ad SDK's view ad listener (not served by any registry): callbacks of banner, wall and interstitial.
package com.bravavik.android.view.interfaces;

import com.bravavik.android.view.bean.MessageData;

public interface FoxListener {
    void onReceiveAd();

    void onFailedToReceiveAd(int code, String msg);

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();

    void onAdActivityClose(String data);

    void onAdMessage(MessageData data);
}
