/*
 * Shows a splash ad from the TT ad SDK inside a React Native view registered as "AdExpressSplash".
 * createViewInstance builds a centred layout and keeps the ad loader and themed context in fields.
 * Each "adParam" value starts a splash load, and the result is reported back to JS as UI events on
 * that layout. A successful load attaches the splash view, or sends topGoMain when no usable
 * Activity remains. Interaction and download callbacks are forwarded as events, and the addView
 * and destroy commands let JS re-attach or clear the view. The loader, ad and view fields belong
 * to the single manager, so they are shared by every view it creates.
 */
package com.syverio.inshare.rn.modules.ad.views;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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

import java.util.Map;

public class RNExpressSplashManager extends SimpleViewManager<LinearLayout> {
    private ReactApplicationContext mReactContext;
    /**
     * 穿山甲广告对象
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded splash ad. Each load overwrites it, whichever container asked
     * for it.
     */
    private TTSplashAd mTTAd;
    private static final int COMMAND_ADD_VIEW = 1;
    private static final int COMMAND_DESTROY = 2;
    /**
     * The splash view from the latest load. The addView command re-attaches it after destroy has
     * cleared the layout.
     */
    private View adView;
    /**
     * Set in createViewInstance and read in onSplashAdLoad to check whether the host Activity
     * still exists or is finishing.
     */
    private ThemedReactContext mThemeContext;

    public RNExpressSplashManager(ReactApplicationContext context) {
        this.mReactContext = context;
    }

    @Override
    protected LinearLayout createViewInstance(ThemedReactContext reactContext) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // The loader is bound to the Activity current at view creation and replaces any earlier
        // loader. setAdParam depends on this having run first.
        mTTAdNative = ttAdManager.createAdNative(reactContext.getCurrentActivity());
        mThemeContext = reactContext;
        AdLinerLayout adLinerLayout = new AdLinerLayout(reactContext);
        adLinerLayout.setGravity(Gravity.CENTER);
        return adLinerLayout;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the names JS uses to the ids that receiveCommand switches on. Any other id matches
        // no case and does nothing.
        return MapBuilder.<String, Integer>builder()
                .put("addView", COMMAND_ADD_VIEW)//指定command名称为 addView
                .put("destroy", COMMAND_DESTROY)
                .build();
    }

    @Override
    public void receiveCommand(@NonNull LinearLayout root, int commandId, @Nullable ReadableArray args) {
        Log.e(AdUtil.LogTag, "receiveCommand : " + commandId);
        switch (commandId) {
            case COMMAND_ADD_VIEW:
                // Attaches only when a splash view has loaded and has no parent yet, because
                // Android throws when a child that already has a parent is added.
                if (adView != null && adView.getParent() == null) {
                    root.addView(adView);
                }
                break;
            case COMMAND_DESTROY:
                // Only detaches the children. adView and mTTAd are kept, so a later addView can
                // put the same splash view back.
                root.removeAllViews();
                break;
        }
    }

    /**
     * 跳转至首页
     */
    private void goMain(LinearLayout container) {
        AdUtil.dispatchUiEvent(container, "topGoMain",null);
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Adds the splash event names from AdUtil to the base map so JS can register handlers for
        // the top* events dispatched below.
        return AdUtil.getSplashExpressEventMap(super.getExportedCustomBubblingEventTypeConstants());
    }

    @Override
    public String getName() {
        return "AdExpressSplash";
    }

    @ReactProp(name = "adParam")
    public void setAdParam(final LinearLayout container, ReadableMap param) {
        Hs_Map hs_map = new Hs_Map(param);

        // The slot is sized from the screen width in dp and from AdUtil.getHeight. A null slot
        // means the params could not be turned into a request, so the method returns without
        // loading or sending any event.
        AdSlot adSlot = AdUtil.buildAdSlotByParam(param,
                AdUtil.getScreenWidthDp(mReactContext),
                AdUtil.getHeight(mReactContext.getCurrentActivity(), false));
        if (adSlot == null) {
            return;
        }

        // Every callback closes over this container, so events reach the view that requested the
        // load even if the shared fields change later.
        TTAdNative.SplashAdListener listener = new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                Log.e(AdUtil.LogTag, "load error : " + code + ", " + message);
                WritableMap params = Arguments.createMap();
                params.putInt("code", code);
                params.putString("message", message);
                AdUtil.dispatchUiEvent(container, "topTTAdLoadError",params);
                // The container is emptied after the error event, so a splash view left over from
                // an earlier load does not stay on screen.
                container.removeAllViews();
            }

            @Override
            public void onTimeout() {
                // Unlike onError, a timeout leaves the container's current children in place.
                AdUtil.dispatchUiEvent(container, "topAdTimeout",null);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is ignored, and JS receives no event for it.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mTTAd = ad;

                adView = mTTAd.getSplashView();
                // When the host Activity is gone or finishing, the ad is not attached and JS is
                // told to go to the home page instead. The interaction listener below is still
                // registered either way.
                if (container == null || mThemeContext.getCurrentActivity() == null
                        || mThemeContext.getCurrentActivity().isFinishing()) {
                    goMain(container);
                } else {
                    // 通知 RN 广告加载完成
                    AdUtil.dispatchUiEvent(container, "topAdLoaded",null);

                    // Existing children are cleared first so the container holds only this splash
                    // view and addView does not stack duplicates.
                    container.removeAllViews();
                    container.addView(adView);
                }

                //设置SplashView的交互监听器
                mTTAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdUtil.dispatchUiEvent(container,"topAdClicked",null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                        AdUtil.dispatchUiEvent(container,"topAdShow",null);
                    }

                    @Override
                    public void onAdSkip() {
                        AdUtil.dispatchUiEvent(container,"topAdSkip",null);

                    }

                    @Override
                    public void onAdTimeOver() {
                        AdUtil.dispatchUiEvent(container,"topAdTimeOver",null);
                    }
                });

                // Only download-type ads get the download listener. For any other interaction type
                // the method ends here, after the interaction listener is already set.
                if (mTTAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    return;
                }
                mTTAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.d(AdUtil.LogTag, "点击开始下载");
                        AdUtil.dispatchUiEvent(container, "topAdDownIdle",null);
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(AdUtil.LogTag, "下载中，onDownloadActive");
                        WritableMap params = Arguments.createMap();
                        params.putDouble("totalBytes", totalBytes);
                        params.putDouble("currBytes", currBytes);
                        params.putString("fileName", fileName);
                        params.putString("appName", appName);
                        AdUtil.dispatchUiEvent(container, "topAdDownActive", params);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(AdUtil.LogTag, "下载暂停，onDownloadPaused");
                        WritableMap params = Arguments.createMap();
                        params.putDouble("totalBytes", totalBytes);
                        params.putDouble("currBytes", currBytes);
                        params.putString("fileName", fileName);
                        params.putString("appName", appName);
                        AdUtil.dispatchUiEvent(container, "topAdDownPaused", params);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(AdUtil.LogTag, "下载失败，onDownloadFailed");
                        WritableMap params = Arguments.createMap();
                        params.putDouble("totalBytes", totalBytes);
                        params.putDouble("currBytes", currBytes);
                        params.putString("fileName", fileName);
                        params.putString("appName", appName);
                        AdUtil.dispatchUiEvent(container, "topAdDownFailed", params);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(AdUtil.LogTag, "安装完成，onInstalled");
                        WritableMap params = Arguments.createMap();
                        params.putString("fileName", fileName);
                        params.putString("appName", appName);
                        AdUtil.dispatchUiEvent(container, "topAdDownInstalled", params);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(AdUtil.LogTag, "onDownloadFinished");
                        WritableMap params = Arguments.createMap();
                        params.putDouble("totalBytes", totalBytes);
                        params.putString("fileName", fileName);
                        params.putString("appName", appName);
                        AdUtil.dispatchUiEvent(container, "topAdDownFinished",params);
                    }
                });
            }
        };

        // The timeout comes from the "timeout" param, falling back to 3000, and is passed
        // unchanged to loadSplashAd.
        int timeout = hs_map.optInt("timeout", 3000);
        // Loading is asynchronous: the result arrives later through the listener above, not as a
        // return value.
        mTTAdNative.loadSplashAd(adSlot, listener, timeout);
    }
}
