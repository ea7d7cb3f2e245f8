// Stand-in for the ad SDK's floating ad loader (not served by any registry): a float over the host Activity.
package com.bravavik.android.view.holder;

import android.app.Activity;

import com.bravavik.android.view.bean.MessageData;

public interface FoxFloatingWebHolder {
    void setFloatingHost(Activity activity);

    void setConfigInfo(String appKey, String appSecret);

    /** left/top/right/bottom are margins in dp, as strings. */
    void loadFloatingWebAd(int slotId, String externParam, String left, String top, String right,
                           String bottom, FloatingWebAdLoadListener listener);

    /** Closes the topmost landing page opened in the float; false when none is open. */
    boolean goBack();

    void destroy();

    interface FloatingWebAdLoadListener {
        void onLoadSuccess();

        void onLoadFailed(int code, String msg);

        void onAdClick();

        void onCloseClick();

        void onAdActivityClose(String data);

        void onAdMessage(MessageData data);
    }
}
