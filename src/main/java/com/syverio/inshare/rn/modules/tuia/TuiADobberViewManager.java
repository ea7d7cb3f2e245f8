/*
 * Exposes a React Native view named TuiADob that hosts a FoxWallView ad inside an AdFrameLayout.
 * createViewInstance stores the emitter and themed context that setAdInfo relies on. setAdInfo
 * then clears the container and builds a new wall view. It swaps that view into mWallViews,
 * destroying any earlier one for the same container, forwards every listener callback to JS as a
 * direct event and loads the ad. onDropViewInstance removes and destroys the container's wall
 * view.
 */
package com.syverio.inshare.rn.modules.tuia;

import android.text.TextUtils;
import android.widget.FrameLayout;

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
import com.bravavik.android.view.FoxWallView;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.interfaces.FoxListener;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class TuiADobberViewManager extends SimpleViewManager<AdFrameLayout> {

    /**
     * Reassigned by every createViewInstance and read by the listeners when a callback fires.
     */
    private RCTEventEmitter mEventEmitter;
    /**
     * Context of the latest container; every FoxWallView is built with it, whichever container the
     * prop belongs to.
     */
    private ThemedReactContext themedReactContext;
    /**
     * The most recently created wall view; each view's own wall view is kept in mWallViews, so
     * destroy applies to the view that is updated or dropped.
     */
    private FoxWallView mFoxWallView;
    /**
     * One wall view for each container that has received adInfo; filled in setAdInfo and emptied
     * in onDropViewInstance.
     */
    private final Map<AdFrameLayout, FoxWallView> mWallViews = new HashMap<>();
    private AdFrameLayout layout;

    @Override
    protected AdFrameLayout createViewInstance(ThemedReactContext reactContext) {
        // The layout field is overwritten on every instance; setAdInfo clears and fills the view
        // it is passed.
        layout = new AdFrameLayout(reactContext);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        themedReactContext = reactContext;
        return layout;
    }

    /**
     * Each adInfo update destroys the previous wall view, rebuilds it and requests a new ad.
     */
    @ReactProp(name = "adInfo")
    public void setAdInfo(AdFrameLayout view, ReadableMap options) {
        // Leaves the container empty, so the new wall view is its only child.
        view.removeAllViews();
        Hs_Map rn_map = new Hs_Map(options);
        int slotId = rn_map.optInt("slotId");
        String userId = rn_map.optString("userId");
        // Built in code, with no attribute set and a zero default style attribute.
        mFoxWallView = new FoxWallView(themedReactContext, null, 0);
        // put returns the container's previous wall view, or null the first time; only that one is
        // destroyed.
        FoxWallView previous = mWallViews.put(view, mFoxWallView);
        if (previous != null) {
            previous.destroy();
        }
        // Callbacks go to the container passed to this call, which is the view parameter, not the
        // layout field.
        mFoxWallView.setAdListener(new FoxListener() {

            @Override
            public void onReceiveAd() {
                // 接收到广告
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_RECEIVE_AD.toString(),
                        null);
            }

            @Override
            public void onFailedToReceiveAd(int errorCode, String errorMsg) {
                // 请求广告失败回调
                WritableMap event = Arguments.createMap();
                event.putInt("code", errorCode);
                event.putString("msg", errorMsg);
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_FAILED_RECEIVE.toString(),
                        event);

            }

            @Override
            public void onLoadFailed() {
                // 广告图加载失败
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_LOAD_FAIL.toString(),
                        null);
            }

            @Override
            public void onCloseClick() {
                // 点击广告关闭按钮
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_ON_CLOSE_CLICK.toString(),
                        null);
            }

            @Override
            public void onAdClick() {
                // 点击了广告
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_AD_CLICK.toString(),
                        null);
            }

            @Override
            public void onAdExposure() {
                // 广告曝光
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_AD_EXPOSURE.toString(),
                        null);
            }

            @Override
            public void onAdActivityClose(String adData) {
                // 广告页面关闭
                WritableMap event = Arguments.createMap();
                event.putString("msg", adData);
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_ACTIVITY_CLOSE.toString(),
                        event);
            }

            @Override
            public void onAdMessage(MessageData messageData) {
                // 广告二次开发信息
                WritableMap event = Arguments.createMap();
                // Forwards code, slotId and extParam; slotId comes from MessageData, not from the
                // prop.
                event.putInt("code", messageData.getCode());
                event.putInt("slotId", messageData.getSlotId());
                event.putString("extParam", messageData.getExtParam());
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_AD_MESSAGE.toString(),
                        event);
            }
        });
        // The wall view fills the container on both axes and is attached before loadAd runs.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        view.addView(mFoxWallView, params);

        // A null or empty userId loads by slot alone; otherwise the user id goes with the request.
        if (TextUtils.isEmpty(userId)) {
            mFoxWallView.loadAd(slotId);
        } else {
            mFoxWallView.loadAd(slotId, userId);
        }


    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers each TuiASplashViewManager.Events constant as a direct event whose
        // registrationName equals its string form.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (TuiASplashViewManager.Events event : TuiASplashViewManager.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    /**
     * Releases the dropped view's wall view, and is skipped if adInfo was never set.
     */
    @Override
    public void onDropViewInstance(AdFrameLayout view) {
        super.onDropViewInstance(view);
        FoxWallView wallView = mWallViews.remove(view);
        if(wallView != null){
            wallView.destroy();
        }
    }


    @Override
    public String getName() {
        // JS looks the component up by this name.
        return "TuiADob";
    }


    /**
     * Each constant's string form is the event name sent to receiveEvent; for example,
     * EVENT_LOAD_FAIL is sent as onTaLoadFail.
     */
    private enum Events {
        EVENT_RECEIVE_AD("onTaReceiveAd"),
        EVENT_FAILED_RECEIVE("onTaFailedToReceive"),
        EVENT_LOAD_FAIL("onTaLoadFail"),
        EVENT_ON_CLOSE_CLICK("onTaCloseClick"),
        EVENT_AD_CLICK("onTaAdClick"),
        EVENT_AD_EXPOSURE("onTaAdExposure"),
        EVENT_ACTIVITY_CLOSE("onTaActivityClose"),
        EVENT_AD_MESSAGE("onTaMessage");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
