/*
 * Shows a text-link ad inside a React Native container and forwards the ad SDK's callbacks to JS
 * as direct events on that container. Setting adInfo takes a new text-link holder from the ad
 * helper and records it for the view, destroying the holder it replaces. It then loads the ad with
 * the current Activity, and callbacks arrive on a listener copy bound to that view. Event names,
 * and the exported registrations, come from the splash manager's Events enum, so this component
 * uses the same onTa* props. Dropping a view destroys the holder recorded for it.
 */
package com.syverio.inshare.rn.modules.tuia;

import android.text.TextUtils;
import android.view.View;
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
import com.syverio.inshare.rn.modules.ad.AdLinerLayout;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.holder.FoxNativeAdHelper;
import com.bravavik.android.view.holder.FoxTextLintAd;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 文字链
 */
public class TuiATextLinkManager extends SimpleViewManager<AdLinerLayout> implements FoxTextLinkHolder.LoadInfoAdListener {

    /**
     * On the shared manager these are set by createViewInstance. Listener copies receive only
     * mContainer and mEventEmitter, which are the only fields the callbacks use.
     */
    private ThemedReactContext mThemedReactContext;
    private RCTEventEmitter mEventEmitter;
    private AdLinerLayout mContainer;

    /**
     * Holds the holder from the latest setAdInfo call on this manager, whichever view that call
     * was for.
     */
    private FoxTextLinkHolder foxTextLinkHolder;
    /** Each mounted view's own holder, so an update or a drop destroys that view's holder. */
    private final Map<AdLinerLayout, FoxTextLinkHolder> mHolders = new HashMap<>();

    @Override
    protected AdLinerLayout createViewInstance(ThemedReactContext reactContext) {
        mThemedReactContext = reactContext;
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        mContainer = new AdLinerLayout(mThemedReactContext);
        return mContainer;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // The names come from the splash manager's enum, so these keys match the strings the
        // callbacks below emit.
        for (TuiASplashViewManager.Events event : TuiASplashViewManager.Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @ReactProp(name = "adInfo")
    public void setAdInfo(AdLinerLayout adLinerLayout, ReadableMap map) {
        // Removes the previous link's view before the new load begins.
        adLinerLayout.removeAllViews();

        Hs_Map rn_map = new Hs_Map(map);
        int slotId = rn_map.optInt("slotId");
        String userId = rn_map.optString("userId");
        // Each prop update gets a new holder, and the put below swaps it in for this view only.
        foxTextLinkHolder = FoxNativeAdHelper.getFoxTextLinkHolder();
        FoxTextLinkHolder previous = mHolders.put(adLinerLayout, foxTextLinkHolder);
        // Only the replaced holder of this same view is destroyed, so other mounted links keep
        // loading.
        if (previous != null) {
            previous.destroy();
        }
        // The listener is a copy of this manager bound to the view that asked, so the ad and its
        // callbacks reach that view even while other text links are mounted.
        TuiATextLinkManager listener = new TuiATextLinkManager();
        listener.mContainer = adLinerLayout;
        listener.mEventEmitter = mEventEmitter;
        // A null or empty userId picks the load call without a user id. Both calls pass the
        // Activity that is current when the prop is applied.
        if (TextUtils.isEmpty(userId)) {
            foxTextLinkHolder.loadInfoAd(mThemedReactContext.getCurrentActivity(), slotId, listener);
        } else {
            foxTextLinkHolder.loadInfoAd(mThemedReactContext.getCurrentActivity(), slotId, userId, listener);
        }


    }

    @Override
    public void onDropViewInstance(AdLinerLayout adLinerLayout) {
        super.onDropViewInstance(adLinerLayout);
        // Destroys the holder that setAdInfo assigned to this view.
        FoxTextLinkHolder holder = mHolders.remove(adLinerLayout);
        // No holder is recorded if adInfo was never set, so in that case nothing is destroyed.
        if (holder != null) {
            holder.destroy();
        }
    }

    @Override
    public void onError(String msg) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("msg", msg);
        // The SDK's error text reaches JS under msg.
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_ON_ERROR.toString(), writableMap);
    }

    @Override
    public void infoAdSuccess(FoxTextLintAd ad) {
        View view = null;
        // A null ad, or an ad with no view, leaves the container unchanged, but the success event
        // is still emitted.
        if (ad != null) {
            view = ad.getView();
        }

        if (view != null && mContainer != null) {

            // The container is emptied again just before adding, so it ends with one child, the
            // new ad view.
            mContainer.removeAllViews();

            // MATCH_PARENT on both axes makes the link fill the container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(view, params);
        }
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_AD_SUCCESS.toString(), null);
    }

    /**
     * @description 接收广告
     */
    @Override
     public void onReceiveAd() {
        // The receive, load-fail, close-click, click and exposure events carry no payload.
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_RECEIVE_AD.toString(), null);

    }

    /**
     * @description 接收广告失败
     */
    @Override
    public void onFailedToReceiveAd(int errorCode, String nativeErrorMessage) {
        WritableMap writableMap = Arguments.createMap();
        // The SDK's error code and message reach JS as code and msg.
        writableMap.putInt("code", errorCode);
        writableMap.putString("msg", nativeErrorMessage);

        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_FAILED_RECEIVE.toString(), writableMap);

    }

    /**
     * @description 加载失败
     */
    @Override
    public void onLoadFailed() {
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_LOAD_FAIL.toString(), null);

    }

    /**
     * @description 关闭广告按钮点击
     */
    @Override
    public void onCloseClick() {
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_ON_CLOSE_CLICK.toString(), null);

    }

    /**
     * @description 广告点击
     */
    @Override
    public void onAdClick() {
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_AD_CLICK.toString(), null);

    }

    /**
     * @description 广告曝光
     */
    @Override
    public void onAdExposure() {
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_AD_EXPOSURE.toString(), null);
    }

    /**
     * @description 广告页面关闭
     */
    @Override
    public void onAdActivityClose(String msg) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("msg", msg);
        // The close message from the SDK is passed on under msg.
        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_ACTIVITY_CLOSE.toString(), writableMap);
    }

    @Override
    public void onAdMessage(MessageData messageData) {
        WritableMap writableMap = Arguments.createMap();
        // Only code, slotId and extParam are copied from MessageData.
        writableMap.putInt("code", messageData.getCode());
        writableMap.putInt("slotId", messageData.getSlotId());
        writableMap.putString("extParam", messageData.getExtParam());

        mEventEmitter.receiveEvent(mContainer.getId(), TuiASplashViewManager.Events.EVENT_AD_MESSAGE.toString(), writableMap);
    }

    @Override
    public String getName() {
        // JS finds this component under the name TuiATextLink.
        return "TuiATextLink";
    }

    /**
     * Each constant carries the JS event name that its toString returns.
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
