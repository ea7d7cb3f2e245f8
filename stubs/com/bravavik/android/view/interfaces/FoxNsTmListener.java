// Stand-in for the ad SDK's custom ad listener (not served by any registry): the ad arrives as JSON.
package com.bravavik.android.view.interfaces;

import com.bravavik.android.view.bean.MessageData;

public interface FoxNsTmListener {
    void onReceiveAd(String json);

    void onFailedToReceiveAd(int code, String msg);

    void onAdActivityClose(String data);

    void onAdMessage(MessageData data);
}
