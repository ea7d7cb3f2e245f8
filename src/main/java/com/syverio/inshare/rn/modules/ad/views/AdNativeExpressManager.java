/*
 * Links the TTAdSdk express-ad API to a React Native component whose root is a LinearLayout that
 * centers its child. Each adParam change builds an AdSlot from the prop and the layout's measured
 * size, then loads a feed, banner or interaction ad through one shared TTAdNative. After that it
 * binds listeners to the first ad returned and renders it. On render success the ad view becomes
 * the layout's only child, and every SDK callback is sent to JavaScript as a top* UI event on that
 * layout. Maps keyed by layout keep each one's latest ad and rendered view for the addView and
 * destroy commands until the view is dropped.
 */
package com.syverio.inshare.rn.modules.ad.views;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.syverio.inshare.hs_rn_utils.Hs_Map;
import com.syverio.inshare.rn.modules.ad.AdLinerLayout;
import com.syverio.inshare.rn.modules.ad.AdUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View manager behind the AdNativeExpress component. One manager instance serves every view of
 * this type, so mTTAd and adView below hold only the ad from the most recent load or render,
 * whichever view it came from; the commands use each view's own, kept in mAds and mAdViews.
 */
public class AdNativeExpressManager extends SimpleViewManager<LinearLayout> {

    private ReactApplicationContext mReactContext;
    /**
     * Overwritten by every createViewInstance. bindAdListener uses its current activity for the
     * dislike dialog of whichever layout loaded the ad.
     */
    private ThemedReactContext mThemeContext;
    protected static final String REACT_CLASS = "AdNativeExpress";
    private static final int COMMAND_ADD_VIEW = 1;
    private static final int COMMAND_DESTROY = 2;

    /**
     * Built once from the first view's current activity and reused by every later view of this
     * manager.
     */
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private View adView;
    /** Each view's own ad and rendered ad view, for the commands sent to that view. */
    private final Map<View, TTNativeExpressAd> mAds = new HashMap<>();
    private final Map<View, View> mAdViews = new HashMap<>();

    public AdNativeExpressManager(ReactApplicationContext reactContext) {
        super();
        mReactContext = reactContext;
    }

    @Override
    protected LinearLayout createViewInstance(ThemedReactContext context) {
        // Only the first view creates the TTAdNative, while mThemeContext is replaced for each
        // view.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getCurrentActivity());
        }
        mThemeContext = context;
        AdLinerLayout adLinerLayout = new AdLinerLayout(context);
        // Gravity.CENTER places the rendered ad in the middle of the layout when the ad is smaller
        // than the container.
        adLinerLayout.setGravity(Gravity.CENTER);
        return adLinerLayout;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // These values match setAdParam's adType branches: 0 feed, 1 banner, 2 interaction. Any
        // other adType starts no load and sends no event.
        Map<String, Object> constants = new HashMap<>();
        constants.put("AD_NATIVE_EXPRESS", 0);
        constants.put("AD_BANNER_EXPRESS", 1);
        constants.put("AD_INTERACTION_EXPRESS", 2);
        return constants;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Event registrations are built by AdUtil.getNativeExpressEventMap from the base class's
        // map, and every name this class dispatches starts with top.
        return AdUtil.getNativeExpressEventMap(super.getExportedCustomBubblingEventTypeConstants());
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids are the commandId values handled in receiveCommand's switch.
        return MapBuilder.<String, Integer>builder()
                .put("addView", COMMAND_ADD_VIEW)
                .put("destroy", COMMAND_DESTROY)
                .build();
    }


    @Override
    public void receiveCommand(@NonNull LinearLayout root, int commandId, @Nullable ReadableArray args) {
        Log.e(AdUtil.LogTag, "receiveCommand : " + commandId);

        // Ids not listed in getCommandsMap fall through every case and are only logged.
        switch (commandId) {
            case COMMAND_ADD_VIEW:
                // Re-adds this view's last rendered ad only while it is detached, for example after
                // a dislike cleared the layout. Android throws if a view that already has a parent
                // is added again.
                View rendered = mAdViews.get(root);
                if (rendered != null && rendered.getParent() == null) {
                    root.addView(rendered);
                }
                break;
            case COMMAND_DESTROY:
                // Destroys only this view's most recently loaded ad. It stays stored, so a second
                // destroy calls it again on the same object.
                TTNativeExpressAd ad = mAds.get(root);
                if (ad != null) {
                    ad.destroy();
                }
                break;
        }
    }


    /**
     * Runs on every change of the adParam prop. Each change clears the layout and starts a fresh
     * load, and the earlier ad is destroyed when the new one arrives.
     */
    @ReactProp(name = "adParam")
    public void setAdParam(LinearLayout container, ReadableMap sourceProp) {
        // Both adType and intervalTime are read with 0 as the fallback passed to optInt.
        Hs_Map param = new Hs_Map(sourceProp);
        // The old ad leaves the screen immediately; if the new load fails or returns nothing, the
        // layout stays empty.
        container.removeAllViews();
        int mAdType = param.optInt("adType", 0);
        final int mIntervalTime = param.optInt("intervalTime", 0);
        final LinearLayout mContainer = container;

        // The layout's measured size is passed as the slot size, which is 0 by 0 if the layout has
        // not been measured yet. When the slot is null, the method returns with the layout already
        // cleared and nothing dispatched.
        AdSlot mSlot = AdUtil.buildAdSlotByParam(sourceProp, mContainer.getMeasuredWidth(), mContainer.getMeasuredHeight());
        if (mSlot == null) return;
        TTAdNative.NativeExpressAdListener adLoadListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A failed load sends topTTAdLoadError with the SDK's code and message, then
                // clears the layout again.
                Log.e(AdUtil.LogTag, "load error : " + code + ", " + msg);
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("code", code);
                writableMap.putString("message", msg);
                AdUtil.dispatchUiEvent(mContainer, "topTTAdLoadError", writableMap);
                mContainer.removeAllViews();

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is ignored: no event goes out, and the ad stored earlier
                // for this layout is kept and not destroyed.
                if (ads != null && ads.size() != 0) {
                    // Only the first returned ad is stored and rendered; the rest of the list is
                    // dropped.
                    mTTAd = ads.get(0);
                    // put hands back the ad this layout held before, and destroying it leaves one
                    // live ad per layout. The first load for a layout gets null and destroys
                    // nothing.
                    TTNativeExpressAd previous = mAds.put(mContainer, mTTAd);
                    if (previous != null) {
                        previous.destroy();
                    }
                    WritableMap writableMap = Arguments.createMap();
                    // The size is the express view's current layout size, read before render() is
                    // called.
                    writableMap.putDouble("width", mTTAd.getExpressAdView().getWidth());
                    writableMap.putDouble("height", mTTAd.getExpressAdView().getHeight());
                    AdUtil.dispatchUiEvent(mContainer, "topAdLoaded", writableMap);
                    // Only a positive intervalTime is applied; 0 or a negative value leaves the
                    // slide interval as the SDK set it.
                    if (mIntervalTime > 0) {
                        mTTAd.setSlideIntervalTime(mIntervalTime);
                    }
                    // Binding comes before render() so that render success, which adds the view to
                    // the layout, reaches a listener.
                    bindAdListener(mTTAd, mContainer);
                    mTTAd.render(); // 调用render开始渲染广告
                }
            }
        };

        // For example, adType 2 calls loadInteractionExpressAd with the same slot and listener.
        if (mAdType == 0) {
            mTTAdNative.loadNativeExpressAd(mSlot, adLoadListener); // 信息流拉取
        } else if (mAdType == 1) {
            mTTAdNative.loadBannerExpressAd(mSlot, adLoadListener); // Banner 拉取
        } else if (mAdType == 2) {
            mTTAdNative.loadInteractionExpressAd(mSlot, adLoadListener); // 插屏拉取
        }
    }


    /**
     * Forwards one ad's interaction and dislike callbacks, and for download ads its download
     * progress, as UI events on the container that loaded it.
     */
    private void bindAdListener(TTNativeExpressAd ad, final LinearLayout container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(AdUtil.LogTag, "广告被点击");
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("type", type);
                AdUtil.dispatchUiEvent(container, "topAdClicked", writableMap);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(AdUtil.LogTag, "广告展示");
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("type", type);
                AdUtil.dispatchUiEvent(container, "topAdShow", writableMap);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(AdUtil.LogTag, "render fail:" + msg + " code:" + code);
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("code", code);
                writableMap.putString("message", msg);
                AdUtil.dispatchUiEvent(container, "topAdRenderFail", writableMap);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(AdUtil.LogTag, "渲染成功");
                // The rendered view is stored for this layout before it is added, which lets the
                // addView command restore it. Clearing first leaves the newest rendered view as
                // the layout's only child.
                adView = view;
                mAdViews.put(container, view);
                container.removeAllViews();
                container.addView(view);

                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("width", width);
                writableMap.putDouble("height", height);
                AdUtil.dispatchUiEvent(container, "topAdRenderSuccess", writableMap);
            }
        });

        // The dislike dialog is tied to the activity of the most recently created view's context,
        // which may belong to a different layout than container.
        ad.setDislikeCallback(mThemeContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(AdUtil.LogTag, "点击 " + value);
                // 用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                WritableMap writableMap = Arguments.createMap();
                // The layout is emptied, but mAdViews still holds the rendered view. position is
                // sent as a double, so index 1 arrives as 1.0.
                writableMap.putDouble("position", position);
                writableMap.putString("value", value);
                AdUtil.dispatchUiEvent(container, "topAdDislikeSelected", writableMap);

            }

            @Override
            public void onCancel() {
                Log.d(AdUtil.LogTag, "点击取消 ");
                // Cancel and refuse carry no payload; both events are dispatched with null.
                AdUtil.dispatchUiEvent(container, "topAdDislikeCancel", null);
            }

            @Override
            public void onRefuse() {
                AdUtil.dispatchUiEvent(container, "topAdDislikeRefuse", null);
            }
        });

        // Only ads whose interaction type is download get a download listener, so other ads never
        // send topAdDown* events.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log.d(AdUtil.LogTag, "点击开始下载");
                    AdUtil.dispatchUiEvent(container, "topAdDownIdle", null);
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d(AdUtil.LogTag, "下载中，onDownloadActive");
                    WritableMap writableMap = Arguments.createMap();
                    // WritableMap has no long setter, so byte counts are sent as doubles. For
                    // example, 5,000,000,000 bytes is past the int range but stays exact as a
                    // double.
                    writableMap.putDouble("totalBytes", totalBytes);
                    writableMap.putDouble("currBytes", currBytes);
                    writableMap.putString("fileName", fileName);
                    writableMap.putString("appName", appName);
                    AdUtil.dispatchUiEvent(container, "topAdDownActive", writableMap);

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d(AdUtil.LogTag, "下载暂停，onDownloadPaused");
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putDouble("totalBytes", totalBytes);
                    writableMap.putDouble("currBytes", currBytes);
                    writableMap.putString("fileName", fileName);
                    writableMap.putString("appName", appName);
                    AdUtil.dispatchUiEvent(container, "topAdDownPaused", writableMap);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d(AdUtil.LogTag, "下载失败，onDownloadFailed");
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putDouble("totalBytes", totalBytes);
                    writableMap.putDouble("currBytes", currBytes);
                    writableMap.putString("fileName", fileName);
                    writableMap.putString("appName", appName);
                    AdUtil.dispatchUiEvent(container, "topAdDownFailed", writableMap);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d(AdUtil.LogTag, "安装完成，onInstalled");
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("fileName", fileName);
                    writableMap.putString("appName", appName);
                    AdUtil.dispatchUiEvent(container, "topAdDownInstalled", writableMap);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d(AdUtil.LogTag, "onDownloadFinished");
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putDouble("totalBytes", totalBytes);
                    writableMap.putString("fileName", fileName);
                    writableMap.putString("appName", appName);
                    AdUtil.dispatchUiEvent(container, "topAdDownFinished", writableMap);
                }
            });
        }
    }

    @Override
    public void onDropViewInstance(@NonNull LinearLayout view) {
        Log.d(AdUtil.LogTag, "onDropViewInstance");
        // Both maps drop this layout's entries after the base cleanup, so neither map keeps the
        // dropped layout, its ad or its rendered view.
        super.onDropViewInstance(view);
        mAds.remove(view);
        mAdViews.remove(view);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


}
