/*
 * Exposes an ad SDK to React Native as the "RNTuia" native module. It initialises the SDK, reads
 * the OAID, shows interstitial, native-interstitial and floating web ads, and triggers custom ad
 * clicks. Most SDK callbacks become global device events. Each ad type uses its own name suffix:
 * "inter", "_natInter" or "_float". The last created object of each ad kind is kept in a field so
 * onBackClick and destroyAd can reach it, and destroyAd also runs when the bridge is torn down.
 * Promises settle only from the specific callbacks noted below.
 */
package com.syverio.inshare.rn.modules.tuia;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.syverio.inshare.hs_rn_utils.Hs_Map;
import com.bravavik.fox_oaid.FoxBaseOAIDUtils;
import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.AdCallBack;
import com.bravavik.android.view.FoxCustomerTm;
import com.bravavik.android.view.FoxTbScreen;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.holder.FoxFloatingWebHolder;
import com.bravavik.android.view.holder.FoxNativeAdHelper;
import com.bravavik.android.view.interfaces.FoxListener;
import com.bravavik.android.view.interfaces.FoxNsTmListener;

@ReactModule(name = "RNTuia")
public class RNTuiaModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    /**
     * These three fields are replaced by each matching show call. destroyAd releases whichever
     * objects they hold at the time it runs.
     */
    private FoxTbScreen interstitialAd;
    private Ad ad;
    private FoxFloatingWebHolder floatingWebHolder;

    public RNTuiaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Prefers the current Activity's Application. Without an Activity it casts the react context's
     * application context, and it returns null if neither is available.
     */
    public Application getMApplication() {
        Application mApplication = null;
        if (getCurrentActivity() != null) {
            mApplication = getCurrentActivity().getApplication();
        }
        if (mApplication == null) {

            if (reactContext != null) {
                mApplication = (Application) reactContext.getApplicationContext();
            }
        }
        return mApplication;
    }

    @ReactMethod
    public void init(String appkey, String secretkey) {
        // Passes both keys to FoxSDK.init together with the Application resolved above.
        FoxSDK.init(this.getMApplication(), appkey, secretkey);
    }

    @ReactMethod
    public void onBackClick(Promise promise) {
        // Resolves with the result of goBack on the floating holder. Before showFloatAd has stored
        // a holder, it resolves false.
        if (floatingWebHolder != null) {
            promise.resolve(floatingWebHolder.goBack());
            return;
        }
        promise.resolve(false);
    }

    @ReactMethod
    public void getOAid(Promise promise) {
        // Resolves with whatever string the OAID utility returns.
        String oaid = FoxBaseOAIDUtils.getOAID(this.reactContext);
        promise.resolve(oaid);
    }

    @ReactMethod
    public void destroyAd() {
        // Each destroy call is guarded by its own null check, so it is safe to call before any ad
        // has been shown. The fields themselves are not cleared.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (ad != null) {
            ad.destroy();
        }
        if (floatingWebHolder != null) {
            floatingWebHolder.destroy();
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        this.destroyAd();
    }

    @ReactMethod
    public void showInterstitialAd(int slotID, String externParam, final Promise promise) {

        // A new interstitial is built for each call. The promise resolves only in
        // onAdActivityClose, with the "from" value. Load, failure and click outcomes reach JS only
        // as "inter" events.
        interstitialAd = new FoxTbScreen(getCurrentActivity());
        interstitialAd.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                sendEvent("onReceiveAdinter", null);
            }

            @Override
            public void onFailedToReceiveAd(int code, String message) {
                WritableMap params = Arguments.createMap();
                params.putInt("code", code);
                params.putString("message", message);
                sendEvent("onFailedToReceiveAdinter", params);
            }

            @Override
            public void onLoadFailed() {
                sendEvent("onLoadFailedinter", null);
            }

            @Override
            public void onCloseClick() {
                sendEvent("onCloseClickinter", null);
            }

            @Override
            public void onAdClick() {
                sendEvent("onAdClickinter", null);
            }

            @Override
            public void onAdExposure() {
                sendEvent("onAdExposureinter", null);
            }

            @Override
            public void onAdActivityClose(String from) {
                promise.resolve(from);
            }

            @Override
            public void onAdMessage(MessageData msgData) {
                WritableMap params = Arguments.createMap();
                params.putInt("code", msgData.getCode());
                params.putInt("slotId", msgData.getSlotId());
                params.putString("extParam", msgData.getExtParam());
                sendEvent("onAdMessageinter", params);
            }
        });

        // TextUtils.isEmpty is true for both null and "", so either case uses the overload without
        // the extra parameter.
        if (TextUtils.isEmpty(externParam)) {
            interstitialAd.loadAd(slotID);
        } else {
            interstitialAd.loadAd(slotID, externParam);
        }
    }

    @ReactMethod
    public void showNativeInterstitialAd(String appKey, String appSecret, String slotId,Promise promise) {
        // The Ad object is stored so destroyAd can release it. Its callbacks are all reported as
        // "_natInter" events, and the promise argument is not settled here.
        ad = new Ad(appKey, appSecret, slotId, "");
        ad.init(getCurrentActivity(), null, 2, new AdCallBack() {
            @Override
            public void onReceiveAd() {
                sendEvent("onReceiveAd_natInter", null);
            }

            @Override
            public void onFailedToReceiveAd(int code, String errorMessage) {
                WritableMap params = Arguments.createMap();
                params.putString("message", errorMessage);
                params.putInt("code", code);
                sendEvent("onFailedToReceiveAd_natInter", params);
            }

            @Override
            public void onActivityClose() {
                sendEvent("onActivityClose_natInter", null);
            }

            @Override
            public void onActivityShow() {
                sendEvent("onActivityShow_natInter", null);
            }

            @Override
            public void onRewardClose() {
                sendEvent("onRewardClose_natInter", null);
            }

            @Override
            public void onRewardShow() {
                sendEvent("onRewardShow_natInter", null);
            }

            @Override
            public void onPrizeClose() {
                sendEvent("onPrizeClose_natInter", null);
            }

            @Override
            public void onPrizeShow() {
                sendEvent("onPrizeShow_natInter", null);
            }
        });
        ad.loadAd(getCurrentActivity(), false);
    }

    @ReactMethod
    public void showFloatAd(ReadableMap conf, Promise promise) {
        // The holder is stored before the Activity check, so onBackClick and destroyAd can see it
        // even when this call rejects.
        floatingWebHolder = FoxNativeAdHelper.getFoxFloatingWebHolder();
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(new Throwable("activity == null"));
            return;
        }
        floatingWebHolder.setFloatingHost(currentActivity);
        // The offsets are passed as strings. Each default (left, right and bottom "0", top "20")
        // is replaced only when conf has that key.
        String left = "0";
        String bottom = "0";
        String right = "0";
        String top = "20";
        if (conf.hasKey("left")) {
            left = conf.getString("left");
        }
        if (conf.hasKey("top")) {
            top = conf.getString("top");
        }
        if (conf.hasKey("right")) {
            right = conf.getString("right");
        }
        if (conf.hasKey("bottom")) {
            bottom = conf.getString("bottom");
        }
        // appKey, appSecret and slotId are read without hasKey checks. By contrast, the offsets
        // and userId are optional.
        String appKey = conf.getString("appKey");
        String appSecret = conf.getString("appSecret");
        int slotId = conf.getInt("slotId");
        String externParam = "";
        // An optional userId is passed as the extern parameter, which stays "" when the key is
        // absent.
        if (conf.hasKey("userId")) {
            externParam = conf.getString("userId");
        }
        // The holder is reconfigured only when both credentials are non-empty. Otherwise the load
        // uses whatever configuration the holder already has.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            floatingWebHolder.setConfigInfo(appKey, appSecret);
        }
        // Load results and user actions go to JS as "_float" events, and the promise stays
        // unsettled after the Activity check passes.
        floatingWebHolder.loadFloatingWebAd(slotId, externParam, left, top, right, bottom, new FoxFloatingWebHolder.FloatingWebAdLoadListener() {
            @Override
            public void onLoadSuccess() {
                sendEvent("onLoadSuccess_float", null);
            }

            @Override
            public void onLoadFailed(int code, String message) {
                WritableMap params = Arguments.createMap();
                params.putString("message", message);
                params.putInt("code", code);
                sendEvent("onLoadFailed_float", params);
            }

            @Override
            public void onAdClick() {
                sendEvent("onAdClick_float", null);
            }

            @Override
            public void onCloseClick() {
                sendEvent("onCloseClick_float", null);
            }

            @Override
            public void onAdActivityClose(String from) {
                WritableMap params = Arguments.createMap();
                params.putString("message", from);
                sendEvent("onAdActivityClose_float", params);
            }

            @Override
            public void onAdMessage(MessageData msgData) {
                WritableMap params = Arguments.createMap();
                params.putInt("code", msgData.getCode());
                params.putInt("slotId", msgData.getSlotId());
                params.putString("extParam", msgData.getExtParam());
                sendEvent("onAdMessage_float", params);
            }
        });
    }

    /**
     * 点击自定义广告位
     */
    @ReactMethod
    public void clickCustomAd(ReadableMap options, final Promise promise) {
        Hs_Map config = new Hs_Map(options);
        // Values come through Hs_Map's optInt and optString rather than through direct ReadableMap
        // getters.
        int slotId = config.optInt("slotId");
        String userId = config.optString("userId");
        // A new customer ad object is created for each click, using the react application context
        // rather than an Activity.
        final FoxCustomerTm foxCustomerTm = new FoxCustomerTm(reactContext);
        // 设置广告事件监听
        foxCustomerTm.setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String message) {
                // An empty message opens nothing and resolves with status false.
                if (!TextUtils.isEmpty(message)) {
                    // The message is parsed as a DataBean JSON object. Exposure is reported before
                    // the activity URL is opened, matching the numbered steps.
                    FoxResponseBean.DataBean dataBean = new Gson().fromJson(message, FoxResponseBean.DataBean.class);
                    // 1. 上报广告曝光
                    foxCustomerTm.adExposed();
                    // 2. 上报广告点击，跳转 Action
                    foxCustomerTm.openFoxActivity(dataBean.getActivityUrl());
                }
                WritableMap params = Arguments.createMap();
                // The status is true exactly when a non-empty message arrived, which is also when
                // the activity was opened.
                params.putBoolean("status", !TextUtils.isEmpty(message));
                promise.resolve(params);
            }

            @Override
            public void onFailedToReceiveAd(int errorCode, String message) {
                // A failure resolves rather than rejects, so JS must check status, code and msg
                // instead of catching.
                WritableMap params = Arguments.createMap();
                params.putBoolean("status", false);
                params.putInt("code", errorCode);
                params.putString("msg", message);
                promise.resolve(params);
            }

            @Override
            public void onAdActivityClose(String from) {

            }

            @Override
            public void onAdMessage(MessageData msgData) {

            }
        });
        // As with the interstitial, a null or empty userId selects the single-argument load.
        if (TextUtils.isEmpty(userId)) {
            foxCustomerTm.loadAd(slotId);
        } else {
            foxCustomerTm.loadAd(slotId, userId);
        }
    }

    /**
     * Emits globally through RCTDeviceEventEmitter, so any JS subscriber to that name receives it.
     * params may be null for events that carry no data.
     */
    public void sendEvent(String eventName,
                   @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNTuia";
    }
}
