/*
 * Loads a splash ad into a React Native container view and relays each ad SDK callback to JS. When
 * JS sets the adInfo prop, the manager takes a new splash holder from the ad helper and records it
 * against that container. It then starts a load whose callbacks go to a listener copy of the
 * manager, and each callback emits a direct event on the container's view id. Both the exported
 * event registrations and the emitted names come from the Events enum, so they always match.
 * Dropping a view removes the holder recorded for it and destroys it.
 */
package com.syverio.inshare.rn.modules.tuia;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.syverio.inshare.hs_rn_utils.Hs_Map;
import com.syverio.inshare.rn.modules.ad.AdFrameLayout;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.holder.FoxNativeAdHelper;
import com.bravavik.android.view.holder.FoxNativeSplashHolder;
import com.bravavik.android.view.holder.FoxSplashAd;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * React Native view manager that shows one splash ad and forwards every ad callback to JS as a
 * direct event on the container view. Each load's callbacks go to a copy of the manager bound to
 * that load's container, and each view's holder is kept, so they reach and release that view.
 */
public class TuiASplashViewManager extends SimpleViewManager<AdFrameLayout> implements FoxNativeSplashHolder.LoadSplashAdListener {
    private static final String TAG = "TuiASplash";

    /**
     * On the shared manager these are set by createViewInstance. Listener copies made in setAdInfo
     * get only mContainer and mEventEmitter, which are the only fields the callbacks read.
     */
    private ThemedReactContext mThemedReactContext;
    private RCTEventEmitter mEventEmitter;
    private AdFrameLayout mContainer;

    /**
     * Holds the holder from the latest setAdInfo call for any view, or, inside onDropViewInstance,
     * the holder just removed for the dropped view. destroyAd acts on whichever one it currently
     * holds.
     */
    private FoxNativeSplashHolder foxNativeSplashHolder;
    /**
     * Keyed by container instance. put returns the holder it replaces for that same view, so
     * setAdInfo can destroy it while other views keep theirs.
     */
    private final Map<AdFrameLayout, FoxNativeSplashHolder> mHolders = new HashMap<>();

    @Override
    protected AdFrameLayout createViewInstance(ThemedReactContext reactContext) {
        mThemedReactContext = reactContext;
        // Direct events are delivered through this JS module and addressed by the receiving view's
        // id.
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        mContainer = new AdFrameLayout(mThemedReactContext);
        return mContainer;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each enum name is used both as the event key and as its registrationName. For example, a
        // JS prop onTaSuccess receives what EVENT_AD_SUCCESS emits.
        MapBuilder.Builder builder = MapBuilder.builder();
        for (Events event : Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @ReactProp(name = "adInfo")
    public void setAdInfo(AdFrameLayout adFrameLayout, ReadableMap map) {
        // Removes the ad view from an earlier load before the new load starts, so a changed adInfo
        // does not leave the old ad on screen.
        adFrameLayout.removeAllViews();

        Hs_Map rn_map = new Hs_Map(map);
        int slotId = rn_map.optInt("slotId");
        String userId = rn_map.optString("userId");
        foxNativeSplashHolder = FoxNativeAdHelper.getNativeSplashHolder();
        // The new holder is registered first; the holder it displaces for this same view is then
        // destroyed.
        FoxNativeSplashHolder previous = mHolders.put(adFrameLayout, foxNativeSplashHolder);
        if (previous != null) {
            previous.destroy();
        }
        // A fresh instance bound to this container, so later callbacks address this view rather
        // than the last one the shared manager created.
        TuiASplashViewManager listener = new TuiASplashViewManager();
        listener.mContainer = adFrameLayout;
        listener.mEventEmitter = mEventEmitter;
        // A null or empty userId selects the load overload that takes no user id.
        if (TextUtils.isEmpty(userId)) {
            foxNativeSplashHolder.loadSplashAd(slotId, listener);
        } else {
            foxNativeSplashHolder.loadSplashAd(slotId, userId, listener);
        }
    }


    /**
     * 资源回收
     */
    public void destroyAd() {
        // This is null if no ad was ever loaded, or if the dropped view had no holder recorded.
        if (foxNativeSplashHolder != null) {
            foxNativeSplashHolder.destroy();
        }
    }

    @Override
    public void onDropViewInstance(AdFrameLayout adFrameLayout) {
        super.onDropViewInstance(adFrameLayout);
        // The holder is destroyed only after the base teardown. It is the one setAdInfo assigned
        // to this view.
        foxNativeSplashHolder = mHolders.remove(adFrameLayout);
        destroyAd();
    }

    @Override
    public void onError(String msg) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("msg", msg);
        // JS reads the SDK's error text under the key msg.
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_ON_ERROR.toString(), writableMap);
    }

    @Override
    public void splashAdSuccess(FoxSplashAd ad) {
        View view = null;
        // A null ad, or an ad with no view, adds nothing to the container, but onTaSuccess is
        // still emitted below.
        if (ad != null) {
            // FIT_XY stretches the ad image to the container's bounds and ignores its aspect
            // ratio.
            ad.setScaleType(ImageView.ScaleType.FIT_XY);
            view = ad.getView();
        }

        if (view != null && mContainer != null) {
            // MATCH_PARENT on both axes makes the ad fill the whole container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(view, params);
        }

        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_AD_SUCCESS.toString(), null);

    }

    @Override
    public void onTimeOut() {
        // The timeout, receive, load-fail, close-click, click and exposure events are all sent
        // with a null payload.
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_TIME_OUT.toString(), null);
    }

    /**
     * @description 接收广告
     */
    @Override
    public void onReceiveAd() {
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_RECEIVE_AD.toString(), null);
    }

    /**
     * @description 接收广告失败
     */
    @Override
    public void onFailedToReceiveAd(int errorCode, String nativeErrorMessage) {
        WritableMap writableMap = Arguments.createMap();
        // JS receives the SDK error code under code and its message under msg.
        writableMap.putInt("code", errorCode);
        writableMap.putString("msg", nativeErrorMessage);

        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_FAILED_RECEIVE.toString(), writableMap);
    }

    /**
     * @description 加载失败
     */
    @Override
    public void onLoadFailed() {
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_LOAD_FAIL.toString(), null);
    }

    /**
     * @description 关闭广告按钮点击
     */
    @Override
    public void onCloseClick() {
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_ON_CLOSE_CLICK.toString(), null);
    }

    /**
     * @description 广告点击
     */
    @Override
    public void onAdClick() {
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_AD_CLICK.toString(), null);
    }

    /**
     * @description 广告曝光
     */
    @Override
    public void onAdExposure() {
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_AD_EXPOSURE.toString(), null);
    }

    /**
     * @description 广告页面关闭
     */
    @Override
    public void onAdActivityClose(String msg) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("msg", msg);
        // The SDK's close message is passed on under msg.
        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_ACTIVITY_CLOSE.toString(), writableMap);
    }

    @Override
    public void onAdMessage(MessageData messageData) {
        WritableMap writableMap = Arguments.createMap();
        // Only three MessageData fields are forwarded: code, slotId and extParam.
        writableMap.putInt("code", messageData.getCode());
        writableMap.putInt("slotId", messageData.getSlotId());
        writableMap.putString("extParam", messageData.getExtParam());

        mEventEmitter.receiveEvent(mContainer.getId(), Events.EVENT_AD_MESSAGE.toString(), writableMap);
    }

    @Override
    public String getName() {
        // JS looks up the component by this name.
        return TAG;
    }

    /**
     * Each constant's toString returns its JS event name, such as onTaTimeout, rather than the
     * constant name. That string is what both the export map and receiveEvent use.
     */
    public enum Events {
        EVENT_ON_ERROR("onTaError"),
        EVENT_AD_SUCCESS("onTaSuccess"),
        EVENT_TIME_OUT("onTaTimeout"),
        EVENT_RECEIVE_AD("onTaReceiveAd"),
        EVENT_FAILED_RECEIVE("onTaFailedToReceive"),
        EVENT_LOAD_FAIL("onTaLoadFail"),
        EVENT_ON_CLOSE_CLICK("onTaCloseClick"),
        EVENT_AD_CLICK("onTaAdClick"),
        EVENT_AD_EXPOSURE("onTaAdExposure"),
        EVENT_ACTIVITY_CLOSE("onTaActivityClose"),
        EVENT_AD_MESSAGE("onTaMessage"),
        ;
        private final String mName;

        Events(String mName) {
            this.mName = mName;
        }

        @Override
        public String toString() {
            return mName;
        }

    }
}
