// Stand-in for the ad SDK's native interstitial callback (not served by any registry).
package com.bravavik.android.nativead;

public interface AdCallBack {
    void onReceiveAd();

    void onFailedToReceiveAd(int code, String msg);

    void onActivityClose();

    void onActivityShow();

    void onRewardClose();

    void onRewardShow();

    void onPrizeClose();

    void onPrizeShow();
}
