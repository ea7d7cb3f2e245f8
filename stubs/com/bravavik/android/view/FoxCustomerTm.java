// Stand-in for the ad SDK's custom ad (not served by any registry): delivers the ad as JSON, the app draws it.
package com.bravavik.android.view;

import static com.bravavik.android.view.base.FoxAdServer.call;

import android.content.Context;

import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.view.base.FoxAdServer;
import com.bravavik.android.view.interfaces.FoxNsTmListener;
import com.google.gson.GsonBuilder;

public class FoxCustomerTm {
    private final Object token = new Object();
    private final Context context;
    private FoxNsTmListener listener;
    private FoxAdServer.Data data;

    public FoxCustomerTm(Context context) {
        this.context = context;
    }

    public void setAdListener(FoxNsTmListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId) {
        loadAd(slotId, null);
    }

    public void loadAd(int slotId, String userId) {
        FoxAdServer.request(token, FoxAdServer.keysOk(null, null), context, slotId, userId, null, d -> {
            data = d;
            call(listener, l -> l.onReceiveAd(new GsonBuilder().disableHtmlEscaping().create().toJson(d)));
        }, (code, msg) -> call(listener, l -> l.onFailedToReceiveAd(code, msg)));
    }

    /** Reports the exposure of the last served ad (a log line only). */
    public void adExposed() {
        FoxBaseLogUtils.d("report exposure " + (data == null ? "(no ad)" : data.reportExposureUrl));
    }

    /** Reports the click on the last served ad (a log line only). */
    public void adClicked() {
        FoxBaseLogUtils.d("report click " + (data == null ? "(no ad)" : data.reportClickUrl));
    }

    public void openFoxActivity(String url) {
        FoxAdServer.open(context, url);
    }

    public void destroy() {
        listener = null;
        FoxAdServer.cancel(token);
    }
}
