/*
 * Exposes a React Native view named TuiABanner. Its adInfo prop builds a FoxStreamerView banner
 * inside an AdFrameLayout container and asks it to load an ad. createViewInstance supplies the
 * container and captures the emitter and themed context that setAdInfo uses later, so it has to
 * run first. mAdViews keeps each container's ad view; setAdInfo replaces and destroys the old one,
 * and onDropViewInstance destroys the last. Ad library callbacks reach JS as direct events
 * addressed to the container.
 */
package com.syverio.inshare.rn.modules.tuia;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.syverio.inshare.hs_rn_utils.Hs_Map;
import com.syverio.inshare.rn.modules.ad.AdFrameLayout;
import com.bravavik.android.view.FoxStreamerView;
import com.bravavik.android.view.base.FoxSize;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.interfaces.FoxListener;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class TuiABannerViewManager extends SimpleViewManager<AdFrameLayout> {

    /**
     * Reassigned by every createViewInstance; the listeners read this field when a callback fires,
     * not a copy taken when they were built.
     */
    private RCTEventEmitter mEventEmitter;
    /**
     * Context of the most recently created container; setAdInfo builds each FoxStreamerView with
     * it, whichever container the prop belongs to.
     */
    private ThemedReactContext themedReactContext;
    private ReactApplicationContext applicationContext;
    /**
     * The most recently created ad view; each banner's own ad view is kept in mAdViews, so an
     * update or a drop releases that banner's ad and no other.
     */
    private FoxStreamerView mBannerAdView;
    /**
     * Holds one ad view for each container that has received adInfo. An entry is added on the
     * first update, replaced on later ones and removed when the container is dropped.
     */
    private final Map<AdFrameLayout, FoxStreamerView> mAdViews = new HashMap<>();
    private AdFrameLayout layout;

    public TuiABannerViewManager(ReactApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }


    @Override
    protected AdFrameLayout createViewInstance(ThemedReactContext reactContext) {
        // Each call overwrites the shared layout field; setAdInfo adds the ad view to the layout
        // it is passed, so every banner shows its own ad.
        layout = new AdFrameLayout(reactContext);
        // Taken from the context of the view being created, so the emitter exists before setAdInfo
        // attaches listeners that use it.
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        this.themedReactContext = reactContext;
        return layout;
    }

    /**
     * Each adInfo change discards and destroys the previous ad view and builds a fresh one, so
     * every prop update triggers a new ad request.
     */
    @ReactProp(name = "adInfo")
    public void setAdInfo(AdFrameLayout layout, ReadableMap options) {
            // Clears the container so the ad view built below is its only child; the replaced ad
            // view is also destroyed once the map swap returns it.
            layout.removeAllViews();
        Hs_Map rn_map = new Hs_Map(options);
        // slotId and userId choose the ad; width, height and size only shape the FoxSize the
        // banner is created with.
        int slotId = rn_map.optInt("slotId");
        String userId = rn_map.optString("userId");
        int width = rn_map.optInt("width");
        int height = rn_map.optInt("height");
        String maxSize = rn_map.optString("size");
            // For example, adInfo {slotId: 42, width: 300, height: 100, size: s} builds the view
            // with FoxSize(300, 100, s) and later loads slot 42.
            mBannerAdView = new FoxStreamerView(themedReactContext,new FoxSize(width,height,maxSize) );
            // put returns the ad view this container held before, or null on its first adInfo;
            // only that earlier view is destroyed, so other banners keep theirs.
            FoxStreamerView previous = mAdViews.put(layout, mBannerAdView);
            if (previous != null) {
                previous.destroy();
            }
            // Every callback sends a direct event to the container passed to this call, because
            // the parameter shadows the layout field, so events reach the JS component that owns
            // this banner.
            mBannerAdView.setAdListener(new FoxListener() {
                @Override
                public void onReceiveAd() {
                    // 接收到广告
                    mEventEmitter.receiveEvent(
                            layout.getId(),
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
                            layout.getId(),
                            Events.EVENT_FAILED_RECEIVE.toString(),
                            event);

                }

                @Override
                public void onLoadFailed() {
                    // 广告图加载失败
                    mEventEmitter.receiveEvent(
                            layout.getId(),
                            Events.EVENT_LOAD_FAIL.toString(),
                            null);
                }

                @Override
                public void onCloseClick() {
                    // 点击广告关闭按钮
                    mEventEmitter.receiveEvent(
                            layout.getId(),
                            Events.EVENT_ON_CLOSE_CLICK.toString(),
                            null);
                }

                @Override
                public void onAdClick() {
                    // 点击了广告
                    mEventEmitter.receiveEvent(
                            layout.getId(),
                            Events.EVENT_AD_CLICK.toString(),
                            null);
                }

                @Override
                public void onAdExposure() {
                    // 广告曝光
                    mEventEmitter.receiveEvent(
                            layout.getId(),
                            Events.EVENT_AD_EXPOSURE.toString(),
                            null);
                }

                @Override
                public void onAdActivityClose(String adData) {
                    // 广告页面关闭
                    WritableMap event = Arguments.createMap();
                    event.putString("msg", adData);
                    mEventEmitter.receiveEvent(
                            layout.getId(),
                            Events.EVENT_ACTIVITY_CLOSE.toString(),
                            event);
                }
                @Override
                public void onAdMessage(MessageData messageData) {
                    // Forwards the library message as code, slotId and extParam; slotId here comes
                    // from MessageData, not from the prop.
                    WritableMap event = Arguments.createMap();
                    event.putInt("code", messageData.getCode());
                    event.putInt("slotId", messageData.getSlotId());
                    event.putString("extParam", messageData.getExtParam());
                    mEventEmitter.receiveEvent(
                            layout.getId(),
                            Events.EVENT_AD_MESSAGE.toString(),
                            event);
                }
            });

            // MATCH_PARENT on both axes makes the ad view fill the container, so the size JS gives
            // the component is the space the banner takes; the view is attached before loadAd
            // runs.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            layout.addView(mBannerAdView,params);

        // TextUtils.isEmpty is true for null or an empty string, so a missing or blank userId
        // takes the one-argument load and any other value is sent with the slot.
        if (TextUtils.isEmpty(userId)) {
            mBannerAdView.loadAd(slotId);
        } else {
            mBannerAdView.loadAd(slotId, userId);
        }

    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers each constant of TuiASplashViewManager.Events as a direct event whose
        // registrationName equals its string form, which is then the JS prop name that receives
        // it.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (TuiASplashViewManager.Events event : TuiASplashViewManager.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    /**
     * Destroys the dropped banner's ad view before the manager forgets the view, releasing what
     * the ad library holds; the null check covers views that never received adInfo.
     */
    @Override
    public void onDropViewInstance(AdFrameLayout view) {
        // super runs first; the container's ad view is then taken out of the map, so no entry
        // outlives its view.
        super.onDropViewInstance(view);
        FoxStreamerView adView = mAdViews.remove(view);
        if (adView != null){
            adView.destroy();
        }
    }


    @Override
    public String getName() {
        return "TuiABanner";
    }


    /**
     * Each string form is an event name passed to receiveEvent; toString returns the name given to
     * the constant, so EVENT_AD_CLICK is sent as onTaAdClick.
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
