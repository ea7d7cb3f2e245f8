/*
 * Bridges an ad SDK to React Native so JavaScript can configure the SDK, open a splash screen, and
 * load and show interaction express, reward video and full-screen video ads. Each load method
 * builds an AdSlot from the JS options and asks the SDK for an ad. When an ad arrives, the load
 * callback stores it in one of three fields, and the matching show method reads that field later.
 * So a show call does nothing until a load has stored an ad. Each load outcome goes back once
 * through the JS callback as a map with "status" and "des", while lifecycle and download progress
 * are emitted as named events through AdUtil.sendEvent.
 */
package com.syverio.inshare.rn.modules.ad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.syverio.inshare.hs_rn_utils.Hs_Map;

import java.util.List;

/**
 * The name here and the string returned by getName are the same, and JavaScript looks the module
 * up by it.
 */
@ReactModule(name = "RNTouTiaoAd")
public class RNTouTiaoAdModule extends ReactContextBaseJavaModule {
    /**
     * Kept so that callbacks running later can reach the current activity, the application context
     * and the event emitter.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Holds the last reward video handed to onRewardVideoAdLoad; it is null before the first load
     * and after a show that clears it.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Full-screen counterpart of the reward field; loadFullScreenVideoAd sets it to null at the
     * start of every load.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * First ad of the latest successful interaction express load, cleared only by
     * closeInteractionAd.
     */
    private TTNativeExpressAd mTTAdInteraction;
    public RNTouTiaoAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNTouTiaoAd";
    }

    @ReactMethod
    public void requestPermission() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Nothing is reported back to JavaScript; the request goes to the SDK with the React
        // context.
        ttAdManager.requestPermissionIfNecessary(reactContext);
    }

    @ReactMethod
    public void getSDKVersion(Callback callback) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // The callback is invoked once, with the version string as its only argument.
        callback.invoke(ttAdManager.getSDKVersion());
    }

    @ReactMethod
    public void openSplash(ReadableMap param, Promise cb) {
        // Missing keys fall back to defaults: isExpress false, timeout 3000; codeId is whatever
        // optString yields when absent.
        Hs_Map option = new Hs_Map(param);
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            // Without a foreground activity there is nothing to launch the splash screen from, so
            // the promise is rejected with this code.
            cb.reject("E_ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
            return;
        }
        // The splash screen runs as its own activity started from the current one, and its
        // settings travel as intent extras under the same keys.
        Intent intent = new Intent(currentActivity, TTADSplashActivity.class);
        intent.putExtra("codeId", option.optString("codeId"));
        intent.putExtra("isExpress", option.optBoolean("isExpress", false));
        intent.putExtra("timeout", option.optInt("timeout", 3000));
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void init(ReadableMap param) {
        // With no activity, initAd runs on the calling thread; otherwise it is posted to the UI
        // thread and init returns before the SDK is configured.
        if (getCurrentActivity() == null) {
            initAd(param);
        } else {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initAd(param);
                }
            });
        }
    }

    private void initAd(ReadableMap param) {
        Hs_Map option = new Hs_Map(param);
        // Each option is read with a default for a missing key. For example, {appId:"x"} gives
        // paid false, allowShowNotify true, titleBarTheme 0, supportMultiProcess true and
        // asyncInit true. The direct-download network types are fixed here and not taken from the
        // param. The application context is passed, so the SDK is bound to no single activity.
        TTAdSdk.init(reactContext.getApplicationContext(), new TTAdConfig.Builder()
                .appId(option.optString( "appId"))
                .appName(option.optString("appName"))
                .paid(option.optBoolean("paid", false))
                .keywords(option.optString("keywords"))
                .data(option.optString("data"))
                .titleBarTheme(option.optInt("titleBarTheme", 0))
                .allowShowNotify(option.optBoolean("allowShowNotify", true))
                .debug(option.optBoolean("debug", false))
                .allowShowPageWhenScreenLock(option.optBoolean("allowShowPageWhenScreenLock", false))
                .directDownloadNetworkType(3, 5, 4)
                .useTextureView(option.optBoolean("useTextureView", false)) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .supportMultiProcess(option.optBoolean("supportMultiProcess", true)) //是否支持多进程，true支持
                .asyncInit(option.optBoolean("asyncInit", true))
                .needClearTaskReset()
                .build());
    }

    @ReactMethod
    public void closeInteractionAd() {
        // The stored reference is cleared after destroy, so a later show call does nothing until
        // another ad is loaded.
        if (mTTAdInteraction != null) {
            // Calling close when nothing is loaded does nothing.
            mTTAdInteraction.destroy();
            mTTAdInteraction = null;
        }
    }

    @ReactMethod
    public void showInteractionExpressAd() {
        // With no loaded ad, or after closeInteractionAd, this does nothing; the activity used is
        // the one current at call time, not at load time.
        if (mTTAdInteraction != null) {
            mTTAdInteraction.showInteractionExpressAd(reactContext.getCurrentActivity());
        }
    }

    @ReactMethod
    public void loadInteractionExpressAd(ReadableMap param, final Callback callback) {

        Hs_Map option = new Hs_Map(param);
        // codeId is read only for the emptiness check; the slot itself is built from the raw
        // param.
        final String nativeAdUnitId = option.optString("codeId");
        final int intervalTime = option.optInt("intervalTime", 0);
        // An empty or missing codeId returns without invoking the callback, so JavaScript gets no
        // reply.
        if (TextUtils.isEmpty(nativeAdUnitId)) {
            return;
        }

        // When "show" is true, onRenderSuccess displays the ad as soon as it renders, without a
        // separate showInteractionExpressAd call.
        final boolean operShowDirect = option.optBoolean("show", false);

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // This ad native is created with the current activity, while the reward and full-screen
        // loads use the application context.
        TTAdNative mTTAdNative = ttAdManager.createAdNative(reactContext.getCurrentActivity());
        // "requestPer" defaults to true, so the permission request runs on every load unless the
        // option is false.
        if (option.optBoolean("requestPer", true)) {
            ttAdManager.requestPermissionIfNecessary(reactContext);
        }
        // AdUtil receives the raw param with 400f and 300f as the two size arguments; a null slot
        // ends the call with no callback.
        AdSlot adSlot = AdUtil.buildAdSlotByParam(param, 400f, 300f);
        if (adSlot == null) {
            return;
        }

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure reaches the callback as {code, message, des:"loadError",
                // status:false}.
                Log.e(AdUtil.LogTag, "load error : " + code + ", " + message);
                WritableMap event = Arguments.createMap();
                event.putInt("code", code);
                event.putString("message", message);
                event.putString("des", "loadError");
                event.putBoolean("status", false);
                callback.invoke(event);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list returns silently, with neither event nor callback.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is kept, and it replaces whatever the field held before.
                mTTAdInteraction = ads.get(0);
                // This event fires before render, so JavaScript hears of the load before the
                // callback reports the render outcome.
                AdUtil.sendEvent(reactContext, "expressAdLoaded", null);
                if (intervalTime > 0) {
                    //设置轮播的时间间隔
                    mTTAdInteraction.setSlideIntervalTime(intervalTime);
                }
                // The listener is bound before render() so that the render result is sure to reach
                // the callback.
                bindAdListener(mTTAdInteraction, reactContext, operShowDirect, callback);
                mTTAdInteraction.render();
            }
        });
    }

    /**
     * Wires one loaded express ad: click and show become events, the render result goes to the
     * load callback, the dislike dialog is bound, and a download listener is added only for
     * download-type ads.
     */
    private void bindAdListener(final TTNativeExpressAd nativeExpressAd, final ReactApplicationContext reactContext, final boolean operShowDirect, final Callback callback) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(AdUtil.LogTag, "广告被点击");
                WritableMap event = Arguments.createMap();
                event.putInt("type", type);
                // Clicks and shows go out as events carrying the SDK's type value, leaving the
                // load callback for the render outcome.
                AdUtil.sendEvent(reactContext, "expressAdClicked", event);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(AdUtil.LogTag, "广告展示");
                WritableMap event = Arguments.createMap();
                event.putInt("type", type);
                AdUtil.sendEvent(reactContext, "expressAdShow", event);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(AdUtil.LogTag, "render fail:" + msg + " code:" + code);
                WritableMap event = Arguments.createMap();
                event.putInt("code", code);
                event.putString("message", msg);
                event.putString("des", "renderFail");
                event.putBoolean("status", false);
                // A render failure uses the same map shape as a load error, with des set to
                // "renderFail".
                callback.invoke(event);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(AdUtil.LogTag, "渲染成功");
                // The show is posted to the UI thread, and the callback below runs right after
                // posting, so JavaScript can receive renderSuccess before the ad appears.
                if (operShowDirect) {
                    reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeExpressAd.showInteractionExpressAd(reactContext.getCurrentActivity());
                        }
                    });
                }
                WritableMap event = Arguments.createMap();
                // The rendered size is passed on as doubles under "width" and "height".
                event.putDouble("width", width);
                event.putDouble("height", height);
                event.putBoolean("status", true);
                event.putString("des", "renderSuccess");
                callback.invoke(event);
            }
        });

        //dislike设置
        bindDislike(nativeExpressAd, false);
        // Ads that are not of the download interaction type return here without a download
        // listener.
        if(nativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        // Uses the single shared download listener, so its events do not say which ad they came
        // from.
        nativeExpressAd.setDownloadListener(ttAppDownloadListener);
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The dislike dialog is tied to the activity current at bind time, and each of its three
        // outcomes is emitted as its own event.
        ad.setDislikeCallback(reactContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(AdUtil.LogTag, "点击 " + value);
                WritableMap event = Arguments.createMap();
                // The selected position is sent as a double.
                event.putDouble("position", position);
                event.putString("value", value);
                AdUtil.sendEvent(reactContext, "expressAdDislikeSelected", event);
            }

            @Override
            public void onCancel() {
                Log.d(AdUtil.LogTag, "点击取消 ");
                AdUtil.sendEvent(reactContext, "expressAdDislikeCancel", null);
            }

            @Override
            public void onRefuse() {
                AdUtil.sendEvent(reactContext, "expressAdDislikeRefuse", null);
            }
        });
    }

    @ReactMethod
    public void showRewardVideoAd(final String scenes, final boolean isNeedClear) {
        // Does nothing when no reward ad is stored. isNeedClear true forces a new load before the
        // next show, while false lets the same ad object be shown again.
        if (mttRewardVideoAd != null) {
            reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A show posted before an earlier one cleared the ad finds nothing to play.
                    if (mttRewardVideoAd == null) {
                        return;
                    }
                    // Always shown with the CUSTOMIZE_SCENES scene plus the free-form scenes
                    // string from JavaScript.
                    mttRewardVideoAd.showRewardVideoAd(reactContext.getCurrentActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, scenes);
                    if (isNeedClear) {
                        mttRewardVideoAd = null;
                    }
                }
            });
        }
    }


    @ReactMethod
    public void loadRewardVideoAd(ReadableMap param,final Callback callback) {

         Hs_Map option = new Hs_Map(param);
         // Defaults: "show" false, "needClear" true, and "scenes" is passed through to the show
         // call.
         final boolean operShowDirect = option.optBoolean("show", false);
         final boolean isNeedClear = option.optBoolean("needClear", true);
         final String scenes = option.optString("scenes");

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Unlike the full-screen load, this does not reset the stored ad, so a previous reward
        // video stays showable until onRewardVideoAdLoad replaces it.
        TTAdNative mTTAdNative = ttAdManager.createAdNative(reactContext.getApplicationContext());

        if (option.optBoolean("requestPer", true)) {
            ttAdManager.requestPermissionIfNecessary(reactContext);
        }
        // The size arguments are 300f and 400f, the reverse order of the interaction load.
        AdSlot adSlot = AdUtil.buildAdSlotByParam(param, 300f, 400f);
        if (adSlot == null) {
            return;
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(AdUtil.LogTag, "onError");
                WritableMap event = Arguments.createMap();
                event.putInt ("code", code);
                event.putString("message", message);
                event.putString("des", "loadError");
                event.putBoolean("status", false);
                // A load failure reaches the callback as {code, message, des:"loadError",
                // status:false}.
                callback.invoke(event);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在这里回调后，表示已经可以调用视频广告播放了
            @Override
            public void onRewardVideoCached() {
                Log.d(AdUtil.LogTag, "onRewardVideoCached");
                AdUtil.sendEvent(reactContext, "rewardVideoCached", null);
                //视频广告完全加载完毕
                WritableMap event = Arguments.createMap();
                event.putBoolean("status", true);
                event.putString("des", "videoCached");
                // The callback reports {status:true, des:"videoCached"} before any automatic show
                // is posted.
                callback.invoke(event);
                // Auto-show needs both the "show" flag and an ad already stored by
                // onRewardVideoAdLoad.
                if (mttRewardVideoAd != null && operShowDirect) {
                    reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttRewardVideoAd.showRewardVideoAd(reactContext.getCurrentActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, scenes);
                            if (isNeedClear) {
                                mttRewardVideoAd = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(AdUtil.LogTag, "onRewardVideoAdLoad");
                AdUtil.sendEvent(reactContext, "rewardVideoAdLoad", null);
                // Stored before the listener is attached, so showRewardVideoAd can use the ad from
                // this point on.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(AdUtil.LogTag, "onAdShow");
                        AdUtil.sendEvent(reactContext, "rewardAdShow", null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(AdUtil.LogTag, "onAdVideoBarClick");
                        AdUtil.sendEvent(reactContext, "rewardAdVideoBarClick", null);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(AdUtil.LogTag, "onAdClose");
                        AdUtil.sendEvent(reactContext, "rewardAdClose", null);

                    }

                    @Override
                    public void onVideoComplete() {
                        AdUtil.sendEvent(reactContext, "onVideoComplete", null);
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(AdUtil.LogTag, "onVideoError");
                        AdUtil.sendEvent(reactContext, "rewardVideoError", null);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(AdUtil.LogTag, "onRewardVerify");
                        WritableMap event = Arguments.createMap();
                        event.putBoolean("verify", rewardVerify);
                        event.putInt("amount", rewardAmount);
                        event.putString("name", rewardName);
                        // The reward result is forwarded as {verify, amount, name}, exactly as the
                        // SDK reports it.
                        AdUtil.sendEvent(reactContext, "rewardVerify", event);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(AdUtil.LogTag, "onSkippedVideo");
                        AdUtil.sendEvent(reactContext, "rewardSkippedVideo", null);
                    }
                });
                //设置Ad使用的下载监听器
                ad.setDownloadListener(ttAppDownloadListener);
            }

        });
    }

    @ReactMethod
    public void showFullScreenVideoAd(final String scenes, final boolean need2clear) {
        // Same pattern as showRewardVideoAd: no stored ad means no action, and need2clear true
        // requires a new load before the next show.
        if (mttFullVideoAd != null) {
            reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A show posted before an earlier one cleared the ad finds nothing to play.
                    if (mttFullVideoAd == null) {
                        return;
                    }
                    mttFullVideoAd.showFullScreenVideoAd(reactContext.getCurrentActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, scenes);
                    if (need2clear) {
                        mttFullVideoAd = null;
                    }
                }
            });
        }
    }

    @ReactMethod
    public void loadFullScreenVideoAd(ReadableMap param, final Callback cb) {

        Hs_Map option = new Hs_Map(param);
        // Clearing at the start makes showFullScreenVideoAd a no-op until onFullScreenVideoAdLoad
        // stores the new ad, and it drops any earlier unshown ad.
        mttFullVideoAd = null;
        final boolean operShowDirect = option.optBoolean("show", false);
        final boolean need2clear = option.optBoolean("needClear", true);
        final String scenes = option.optString("scenes");

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(reactContext.getApplicationContext());
        if (option.optBoolean("requestPer", true)) {
            ttAdManager.requestPermissionIfNecessary(reactContext);
        }

        // The slot size comes from AdUtil's screen width and the current activity's height instead
        // of fixed numbers.
        AdSlot adSlot = AdUtil.buildAdSlotByParam(param,
                AdUtil.getScreenWidthDp(reactContext),
                AdUtil.getHeight(reactContext.getCurrentActivity(), false));

        if (adSlot == null) {
            return;
        }
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                WritableMap event = Arguments.createMap();
                event.putInt ("code", code);
                event.putString("message", message);
                event.putBoolean("status", false);
                event.putString("des", "loadError");
                // A load failure reaches the callback with the same shape as the reward error:
                // code, message, status false and des "loadError".
                cb.invoke(event);
            }

            @Override
            public void onFullScreenVideoCached() {
                AdUtil.sendEvent(reactContext, "fullScreenVideoCached", null);
                WritableMap event = Arguments.createMap();
                event.putBoolean("status", true);
                event.putString("des", "videoCached");
                // The callback reports the cached state first; the optional automatic show is
                // posted after it.
                cb.invoke(event);
                // Auto-show needs the "show" flag and an ad already stored by
                // onFullScreenVideoAdLoad.
                if (mttFullVideoAd != null && operShowDirect) {
                    reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttFullVideoAd.showFullScreenVideoAd(reactContext.getCurrentActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, scenes);
                            if (need2clear) {
                                mttFullVideoAd = null;
                            }
                        }
                    });
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdUtil.sendEvent(reactContext, "fullScreenVideoAdLoad", null);
                // Stored before its listener is set; from here until a clearing show or the next
                // load, showFullScreenVideoAd has an ad to play.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AdUtil.sendEvent(reactContext, "fullScreenAdShow", null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdUtil.sendEvent(reactContext, "fullScreenAdVideoBarClick", null);
                    }

                    @Override
                    public void onAdClose() {
                        AdUtil.sendEvent(reactContext, "fullScreenAdClose", null);
                    }

                    @Override
                    public void onVideoComplete() {
                        AdUtil.sendEvent(reactContext, "fullScreenVideoComplete", null);
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdUtil.sendEvent(reactContext, "fullScreenSkippedVideo", null);
                    }
                });
                //设置下载监听
                ad.setDownloadListener(ttAppDownloadListener);
            }
        });
    }

    /**
     * A single listener instance is shared by every ad that gets one, so these events carry file
     * and app names but no ad identity. Byte counts go out as doubles because WritableMap has no
     * long setter; they stay exact up to 2^53 bytes, so a 52428800-byte total arrives as
     * 52428800.0.
     */
    private TTAppDownloadListener ttAppDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            Log.d(AdUtil.LogTag, "点击开始下载");
            AdUtil.sendEvent(reactContext, "onAdDownIdle", null);
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(AdUtil.LogTag, "下载中，onDownloadActive");
            WritableMap event = Arguments.createMap();
            // Totals and current progress are both sent, so JavaScript can compute a fraction, for
            // example 10485760 / 52428800 = 0.2.
            event.putDouble("totalBytes", totalBytes);
            event.putDouble("currBytes", currBytes);
            event.putString("fileName", fileName);
            event.putString("appName", appName);
            AdUtil.sendEvent(reactContext, "onAdDownActive", event);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(AdUtil.LogTag, "下载暂停，onDownloadPaused");
            WritableMap event = Arguments.createMap();
            event.putDouble("totalBytes", totalBytes);
            event.putDouble("currBytes", currBytes);
            event.putString("fileName", fileName);
            event.putString("appName", appName);
            // A pause sends the same fields as active progress, so the last byte counts survive
            // the pause.
            AdUtil.sendEvent(reactContext, "onAdDownPaused", event);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d(AdUtil.LogTag, "下载失败，onDownloadFailed");
            WritableMap event = Arguments.createMap();
            event.putDouble("totalBytes", totalBytes);
            event.putDouble("currBytes", currBytes);
            event.putString("fileName", fileName);
            event.putString("appName", appName);
            // A failure also carries the byte counts reached before it stopped.
            AdUtil.sendEvent(reactContext, "onAdDownFailed", event);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d(AdUtil.LogTag, "安装完成，onInstalled");
            WritableMap event = Arguments.createMap();
            event.putString("fileName", fileName);
            event.putString("appName", appName);
            // An install event has no byte counts, only the file and app names.
            AdUtil.sendEvent(reactContext, "onAdDownInstalled", event);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d(AdUtil.LogTag, "onDownloadFinished");
            WritableMap event = Arguments.createMap();
            event.putDouble("totalBytes", totalBytes);
            event.putString("fileName", fileName);
            event.putString("appName", appName);
            // The finished event carries totalBytes but no currBytes.
            AdUtil.sendEvent(reactContext, "onAdDownFinished", event);
        }
    };
}
