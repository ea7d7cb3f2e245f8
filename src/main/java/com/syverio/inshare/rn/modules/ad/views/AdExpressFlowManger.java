/*
 * Connects the TTAdSdk express-ad API to a React Native view component whose root is a
 * FrameLayout. Setting the adParam prop builds an AdSlot and asks the shared TTAdNative for a
 * feed, banner or interaction ad. It then binds listeners to the first ad returned and renders it,
 * and a successful render replaces the layout's children with the ad view. Every SDK callback is
 * passed to JavaScript as a top* UI event on the layout that asked for the ad. Each layout's
 * latest ad and rendered view are kept in maps keyed by that layout: the addView and destroy
 * commands read them, and onDropViewInstance clears them, so a command finds something only after
 * a load or render for that layout.
 */
package com.syverio.inshare.rn.modules.ad.views;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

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
import com.syverio.inshare.rn.modules.ad.AdFrameLayout;
import com.syverio.inshare.rn.modules.ad.AdUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe：穿山甲广告模块
 */
public class AdExpressFlowManger extends SimpleViewManager<FrameLayout> {

    /**
     * View manager behind the AdExpressFlow component. One manager instance serves every view of
     * this type, so mTTAd and adView hold only the ad from the most recent load or render; the
     * commands use each view's own, kept in mAds and mAdViews.
     */
    private ReactApplicationContext mReactContext;
    /**
     * Context of the most recently created view. bindAdListener takes its current activity for the
     * dislike dialog, whichever layout the ad belongs to.
     */
    private ThemedReactContext mThemeContext;
    protected static final String REACT_CLASS = "AdExpressFlow";
    private static final int COMMAND_ADD_VIEW = 1;
    private static final int COMMAND_DESTROY = 2;

    /**
     * Created once, on the first createViewInstance, from that view's current activity, then
     * reused for loads from every later view.
     */
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private View adView;
    /** Each view's own ad and rendered ad view, for the commands sent to that view. */
    private final Map<View, TTNativeExpressAd> mAds = new HashMap<>();
    private final Map<View, View> mAdViews = new HashMap<>();

    public AdExpressFlowManger(ReactApplicationContext reactContext) {
        super();
        mReactContext = reactContext;
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext context) {
        // Only the first view creates the TTAdNative, while mThemeContext below is overwritten by
        // each new view.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getCurrentActivity());
        }
        mThemeContext = context;
        return new AdFrameLayout(context);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // These values match the adType branches in setAdParam: 0 loads a feed ad, 1 a banner and
        // 2 an interaction ad. Any other adType loads nothing and sends no event.
        Map<String, Object> constants = new HashMap<>();
        constants.put("AD_NATIVE_EXPRESS", 0);
        constants.put("AD_BANNER_EXPRESS", 1);
        constants.put("AD_INTERACTION_EXPRESS", 2);
        return constants;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Bubbling event registrations come from AdUtil.getNativeExpressEventMap, which is given
        // the base class's map. Every name dispatched from this class starts with top.
        return AdUtil.getNativeExpressEventMap(super.getExportedCustomBubblingEventTypeConstants());
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The ids registered here are the commandId values that receiveCommand switches on.
        return MapBuilder.<String, Integer>builder()
                .put("addView", COMMAND_ADD_VIEW)
                .put("destroy", COMMAND_DESTROY)
                .build();
    }

    @Override
    public void receiveCommand(@NonNull FrameLayout root, int commandId, @Nullable ReadableArray args) {
        Log.e(AdUtil.LogTag, "receiveCommand : " + commandId);

        // A commandId outside this map matches no case and is only logged.
        switch (commandId) {
            case COMMAND_ADD_VIEW:
                // Reattaches this view's last rendered ad only if it is detached. Android throws
                // when adding a view that already has a parent.
                View rendered = mAdViews.get(root);
                if (rendered != null && rendered.getParent() == null) {
                    root.addView(rendered);
                }
                break;
            case COMMAND_DESTROY:
                // Affects only this view's latest ad, which stays stored after destroy.
                TTNativeExpressAd ad = mAds.get(root);
                if (ad != null) {
                    ad.destroy();
                }
                break;
        }
    }


    /**
     * Each change of adParam clears the layout and starts a new load. The previous ad is
     * destroyed when the new one arrives.
     */
    @ReactProp(name = "adParam")
    public void setAdParam(FrameLayout container, ReadableMap sourceProp) {
        // adType and intervalTime are read with 0 as the fallback value passed to optInt.
        Hs_Map param = new Hs_Map(sourceProp);
        // The layout is cleared before the load starts, so the old ad disappears at once; if no
        // new ad renders, the layout stays empty.
        container.removeAllViews();
        int mAdType = param.optInt("adType", 0);
        final int mIntervalTime = param.optInt("intervalTime", 0);
        final FrameLayout mContainer = container;

        // The slot gets the container's measured size at the moment the prop is applied, which is
        // 0 by 0 before the first measure pass. A null slot ends the call with the layout already
        // empty and no event sent.
        AdSlot mSlot = AdUtil.buildAdSlotByParam(sourceProp, mContainer.getMeasuredWidth(), mContainer.getMeasuredHeight());
        if (mSlot == null) return;
        TTAdNative.NativeExpressAdListener adLoadListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load failures reach JavaScript as topTTAdLoadError with the SDK's code and
                // message, and the layout is emptied again.
                Log.e(AdUtil.LogTag, "load error : " + code + ", " + msg);
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("code", code);
                writableMap.putString("message", msg);
                AdUtil.dispatchUiEvent(mContainer, "topTTAdLoadError", writableMap);
                mContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the load silently: no event is sent, and the layout's
                // previous ad stays stored and alive.
                if (ads != null && ads.size() != 0) {
                    // Only the first ad is used; any further ads in the list are neither stored
                    // nor rendered.
                    mTTAd = ads.get(0);
                    // put returns the ad this layout held before, which is destroyed so that each
                    // layout keeps one live ad. On the first load nothing is replaced and previous
                    // is null.
                    TTNativeExpressAd previous = mAds.put(mContainer, mTTAd);
                    if (previous != null) {
                        previous.destroy();
                    }
                    WritableMap writableMap = Arguments.createMap();
                    // Width and height are the express view's current layout size, read before
                    // render() is called.
                    writableMap.putDouble("width", mTTAd.getExpressAdView().getWidth());
                    writableMap.putDouble("height", mTTAd.getExpressAdView().getHeight());
                    AdUtil.dispatchUiEvent(mContainer, "topAdLoaded", writableMap);
                    // An intervalTime of 0 or less leaves the slide interval as the SDK sets it;
                    // for example, 30 is passed on unchanged.
                    if (mIntervalTime > 0) {
                        mTTAd.setSlideIntervalTime(mIntervalTime);
                    }
                    // Listeners are bound before render() so that the render callbacks, including
                    // the one that puts the view on screen, have a listener to reach.
                    bindAdListener(mTTAd, mContainer);
                    mTTAd.render(); // 调用render开始渲染广告
                }
            }
        };

        // For example, adType 1 calls loadBannerExpressAd with the same slot and listener.
        if (mAdType == 0) {
            mTTAdNative.loadNativeExpressAd(mSlot, adLoadListener); // 信息流拉取
        } else if (mAdType == 1) {
            mTTAdNative.loadBannerExpressAd(mSlot, adLoadListener); // Banner 拉取
        } else if (mAdType == 2) {
            mTTAdNative.loadInteractionExpressAd(mSlot, adLoadListener); // 插屏拉取
        }
    }


    /**
     * Wires one ad's interaction and dislike callbacks, and for download ads its download
     * callbacks, to UI events on the container that requested it.
     */
    private void bindAdListener(TTNativeExpressAd ad, final FrameLayout container) {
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
                // The view is recorded for this layout before it is shown, so the addView command
                // can attach it again later. removeAllViews keeps the layout at a single child,
                // the newest rendered view.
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

        // The dislike dialog uses the activity of the most recently created view's context, not
        // necessarily this container's.
        ad.setDislikeCallback(mThemeContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(AdUtil.LogTag, "点击 " + value);
                // 用户选择不喜欢原因后，移除广告展示
                container.removeAllViews();
                WritableMap writableMap = Arguments.createMap();
                // Removing the views does not forget the rendered view, because mAdViews still
                // holds it. position is sent as a double, so 2 arrives as 2.0.
                writableMap.putDouble("position", position);
                writableMap.putString("value", value);
                AdUtil.dispatchUiEvent(container, "topAdDislikeSelected", writableMap);

            }

            @Override
            public void onCancel() {
                Log.d(AdUtil.LogTag, "点击取消 ");
                // Cancel and refuse send their events with a null payload.
                AdUtil.dispatchUiEvent(container, "topAdDislikeCancel", null);
            }

            @Override
            public void onRefuse() {
                AdUtil.dispatchUiEvent(container, "topAdDislikeRefuse", null);
            }
        });

        // Download listeners are set only for ads whose interaction type is download; other ads
        // send no topAdDown* events.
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
                    // Byte counts are longs, but WritableMap has no long setter, so they go out as
                    // doubles. A count such as 3,000,000,000 is past the int range yet stays exact
                    // as a double.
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
    public void onDropViewInstance(@NonNull FrameLayout view) {
        Log.d(AdUtil.LogTag, "onDropViewInstance");
        super.onDropViewInstance(view);
        // Removes this layout's entries from both maps, so the maps no longer hold the dropped
        // layout, its ad or its rendered view.
        mAds.remove(view);
        mAdViews.remove(view);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


}
