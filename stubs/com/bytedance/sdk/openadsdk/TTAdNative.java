// Stand-in for the ad SDK's TTAdNative (not served by any registry): loads ads from the in-process server.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Loads answer on the main thread; they fail without init (app id) or without code id. */
public class TTAdNative {
    static final int ERROR_NOT_INITIALISED = 40000, ERROR_NO_CODE_ID = 40001;
    /** How long the server takes to serve a splash. */
    static final int SPLASH_SERVE_MS = 200;

    private final Context ctx;

    TTAdNative(Context ctx) { this.ctx = ctx; }
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) { loadExpress(slot, l); }
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) { loadExpress(slot, l); }
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) { loadExpress(slot, l); }

    private void loadExpress(AdSlot slot, NativeExpressAdListener l) {
        if (failed(slot, l::onError)) return;
        BaseAd.MAIN.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Builds the requested number of placeholder ads (at least one) in the app itself,
            // with no network request, unlike the real SDK, which fetches ads from its ad server.
            for (int i = Math.max(1, slot.getAdCount()); i > 0; i--) ads.add(new TTNativeExpressAd(ctx, slot));
            l.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) {
        if (failed(slot, l::onError)) return;
        BaseAd.MAIN.post(() -> {
            l.onRewardVideoAdLoad(new TTRewardVideoAd(ctx, slot));
            // Reports the video as cached right after the load, with nothing downloaded, unlike
            // the real SDK, which calls this only once the video file is cached.
            l.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) {
        if (failed(slot, l::onError)) return;
        BaseAd.MAIN.post(() -> {
            l.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(ctx, slot));
            l.onFullScreenVideoCached();
        });
    }

    /** The ad comes after SPLASH_SERVE_MS; a shorter timeout gets onTimeout at timeoutMs and no ad. */
    public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeoutMs) {
        if (failed(slot, l::onError)) return;
        if (timeoutMs < SPLASH_SERVE_MS) BaseAd.MAIN.postDelayed(l::onTimeout, Math.max(0, timeoutMs));
        else BaseAd.MAIN.postDelayed(() -> l.onSplashAdLoad(new TTSplashAd(ctx, slot)), SPLASH_SERVE_MS);
    }

    /** Posts the load error, if any. */
    private static boolean failed(AdSlot slot, BiConsumer<Integer, String> onError) {
        boolean noInit = !TTAdSdk.isInitialised();
        if (!noInit && slot != null && !TextUtils.isEmpty(slot.getCodeId())) return false;
        BaseAd.MAIN.post(() -> onError.accept(noInit ? ERROR_NOT_INITIALISED : ERROR_NO_CODE_ID,
                noInit ? "not initialised" : "no codeId"));
        return true;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }
}
