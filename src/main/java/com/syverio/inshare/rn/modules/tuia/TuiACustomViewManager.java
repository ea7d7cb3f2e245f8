/*
 * Exposes a React Native image view named TuiACustomAd that fetches custom ad content through
 * FoxCustomerTm and leaves the drawing to JS. setAdInfo builds one loader per ReactImageView,
 * keeps it in mCustomerTms and forwards its callbacks as direct events, with the ad content sent
 * as a string under result. JS then drives that loader by command: it reports a click or an
 * exposure, or opens the ad page. JS sets the image through the src prop or the setImg command.
 * onDropViewInstance removes and destroys the view's loader.
 */
package com.syverio.inshare.rn.modules.tuia;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.image.ReactImageView;
import com.syverio.inshare.hs_rn_utils.Hs_Map;
import com.bravavik.android.view.FoxCustomerTm;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.interfaces.FoxNsTmListener;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class TuiACustomViewManager extends SimpleViewManager<ReactImageView> {

    /**
     * Reassigned by every createViewInstance and read by the listeners when a callback fires.
     */
    private RCTEventEmitter mEventEmitter;
    private ReactApplicationContext applicationContext;
    /**
     * The loader built last; each view's own loader is kept in mCustomerTms, so commands, updates
     * and drops act on the loader of the view they name, and an update destroys the one it
     * replaces.
     */
    private FoxCustomerTm mFoxCustomerTm;
    /**
     * Keyed by image view; receiveCommand looks loaders up here, so before the first adInfo the
     * click, exposure and openAct commands find nothing and do nothing.
     */
    private final Map<ReactImageView, FoxCustomerTm> mCustomerTms = new HashMap<>();
    private ReactImageView imageView;
    /**
     * Command ids; getCommandsMap publishes them to JS by name, and receiveCommand switches on the
     * same values.
     */
    private static final int COMMAND_AD_CLICK = 0;
    private static final int COMMAND_AD_EXPOSED = 1;
    private static final int COMMAND_OPEN_ACT = 2;
    private static final int COMMAND_SET_SRC = 3;

    public TuiACustomViewManager(ReactApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }


    @Override
    protected ReactImageView createViewInstance(ThemedReactContext reactContext) {
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        // Each view gets its own Fresco controller builder; it shows nothing until src or setImg
        // supplies an image.
        imageView = new ReactImageView(reactContext, Fresco.newDraweeControllerBuilder(), null, applicationContext);
        return imageView;
    }

    @ReactProp(name = "adInfo")
    public void setAdInfo(ReactImageView view, ReadableMap options) {

        Hs_Map rn_map = new Hs_Map(options);
        int slotId = rn_map.optInt("slotId");
        String userId = rn_map.optString("userId");
        mFoxCustomerTm = new FoxCustomerTm(applicationContext);
        // put hands back the loader this view had before, or null on the first adInfo; only that
        // one is destroyed, so other views keep theirs.
        FoxCustomerTm previous = mCustomerTms.put(view, mFoxCustomerTm);
        if (previous != null) {
            previous.destroy();
        }
        // Listeners capture the view parameter, so every event is addressed to the image view
        // whose prop changed; they read mEventEmitter at the moment they fire.
        mFoxCustomerTm.setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String jsonObject) {
                // 广告接收成功，返回值为广告内容
                Log.d("========", "onReceiveAd:"+jsonObject );
                // The content string is forwarded to JS unparsed, under the key result.
                WritableMap map =  Arguments.createMap();
                map.putString("result", jsonObject);
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_RECEIVE_AD.toString(),
                        map);
            }

            @Override
            public void onFailedToReceiveAd(int errorCode, String errorMessage) {
                // 广告接收失败，返回失败code以及失败原因
                WritableMap event = Arguments.createMap();
                event.putInt("code", errorCode);
                event.putString("msg", errorMessage);
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_FAILED_RECEIVE.toString(),
                        event);
            }

            @Override
            public void onAdActivityClose(String adData) {
                WritableMap event = Arguments.createMap();
                event.putString("msg", adData);
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_ACTIVITY_CLOSE.toString(),
                        event);
            }

            @Override
            public void onAdMessage(MessageData messageData) {
                WritableMap event = Arguments.createMap();
                event.putInt("code", messageData.getCode());
                event.putInt("slotId", messageData.getSlotId());
                event.putString("extParam", messageData.getExtParam());
                mEventEmitter.receiveEvent(
                        view.getId(),
                        Events.EVENT_AD_MESSAGE.toString(),
                        event);
            }
        });
        if(mFoxCustomerTm != null) {
            // A null or empty userId loads by slot alone; otherwise the user id goes with the
            // request.
            if (TextUtils.isEmpty(userId)) {
                mFoxCustomerTm.loadAd(slotId);
            } else {
                mFoxCustomerTm.loadAd(slotId, userId);
            }
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {

        // Maps the JS command names to ids: adClick 0, adExposed 1, openAct 2, setImg 3.
        return MapBuilder.<String, Integer>builder()
                .put("adClick", COMMAND_AD_CLICK)
                .put("adExposed", COMMAND_AD_EXPOSED)
                .put("openAct", COMMAND_OPEN_ACT)
                .put("setImg", COMMAND_SET_SRC)
                .build();
    }

    @Override
    public void receiveCommand(ReactImageView root, int commandId, ReadableArray args) {
        // A null loader skips the three loader commands; setImg still works, since it touches only
        // the view.
        FoxCustomerTm customerTm = mCustomerTms.get(root);
        switch (commandId) {
            case COMMAND_AD_CLICK:
                if(customerTm != null){
                    // Reports the click first, then opens args[0] only when it is non-empty, so
                    // adClick with an empty string just reports the click.
                    customerTm.adClicked();
                    String click = args.getString(0);
                    if (!TextUtils.isEmpty(click)) {
                        customerTm.openFoxActivity(click);
                    }
                }
                break;
            case COMMAND_AD_EXPOSED:
                if(customerTm != null){
                    customerTm.adExposed();
                }
                break;
            case COMMAND_OPEN_ACT:
                if(customerTm != null){
                    // Opens the page given in args[0] without reporting a click.
                    customerTm.openFoxActivity(args.getString(0));
                }
                break;
            case COMMAND_SET_SRC:
                // args[0] is a source array of the kind the src prop takes; maybeUpdateView is
                // called right after so the new source loads at once, while the src prop path only
                // stores it.
                root.setSource(args.getArray(0));
                root.maybeUpdateView();
                break;
        }
    }

    @ReactProp(name = "src")
    public void setSrc(ReactImageView view, @Nullable ReadableArray sources) {
        view.setSource(sources);
    }

    @Override
    @ReactProp(name = ViewProps.BORDER_RADIUS, defaultFloat = 0f)
    public void setBorderRadius(ReactImageView view, float borderRadius) {
        // defaultFloat makes a removed borderRadius prop arrive as 0.
        view.setBorderRadius(borderRadius);
    }

    @ReactProp(name = ViewProps.RESIZE_MODE)
    public void setResizeMode(ReactImageView view, @Nullable String resizeMode) {
        // Turns the React Native resizeMode name into a scale type for the image.
        view.setScaleType(ImageResizeMode.toScaleType(resizeMode));
    }

    @ReactProp(name = "fadeDuration", defaultInt = 0)
    public void setFadeDuration(ReactImageView view, int durationMs) {
        view.setFadeDuration(durationMs);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Starts from the parent's event map and adds this class's four events, each registered
        // under its own name.
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        for (Events event : Events.values()) {
            map.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return map;
    }

    @Override
    public void onDropViewInstance(ReactImageView view) {
        super.onDropViewInstance(view);
        // Removing before destroying leaves no map entry for a dropped view; a view that never got
        // adInfo has nothing to destroy.
        FoxCustomerTm customerTm = mCustomerTms.remove(view);
        if (customerTm != null) {
            customerTm.destroy();
        }
    }


    @Override
    public String getName() {
        return "TuiACustomAd";
    }


    /**
     * Four events, one for each callback set in setAdInfo; click and exposure flow the other way,
     * from JS as commands.
     */
    private enum Events {
        EVENT_RECEIVE_AD("onTaReceiveAd"),
        EVENT_FAILED_RECEIVE("onTaFailedToReceive"),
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
