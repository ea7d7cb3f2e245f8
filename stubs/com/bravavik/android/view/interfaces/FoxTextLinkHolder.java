// Stand-in for the ad SDK's text link loader (not served by any registry): loads a one-line text ad.
package com.bravavik.android.view.interfaces;

import android.app.Activity;

import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.holder.FoxTextLintAd;

public interface FoxTextLinkHolder {
    void loadInfoAd(Activity activity, int slotId, LoadInfoAdListener listener);

    void loadInfoAd(Activity activity, int slotId, String userId, LoadInfoAdListener listener);

    void destroy();

    interface LoadInfoAdListener {
        void onError(String msg);

        void infoAdSuccess(FoxTextLintAd ad);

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
