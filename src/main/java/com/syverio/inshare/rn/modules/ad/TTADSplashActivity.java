package com.syverio.inshare.rn.modules.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Full-screen splash started by RNTouTiaoAdModule.openSplash. It loads one splash ad for the
 * codeId extra, sized like RNExpressSplashManager's for an express ad (isExpress) or as an image
 * of the screen's size otherwise, shows its view and finishes when the ad is skipped or times
 * over, when loading fails, or when no ad arrives within the timeout extra.
 */
public class TTADSplashActivity extends Activity {
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashContainer = new FrameLayout(this);
        // The container is the whole content view, so the ad's view fills the screen once it is
        // added.
        setContentView(mSplashContainer);

        Intent intent = getIntent();
        AdSlot.Builder adSlot = new AdSlot.Builder().setCodeId(intent.getStringExtra("codeId"));
        if (intent.getBooleanExtra("isExpress", false)) {
            // The express size is given in dp from AdUtil, while the image size below is in
            // pixels.
            adSlot.setExpressViewAcceptedSize(AdUtil.getScreenWidthDp(this), AdUtil.getHeight(this, false));
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            adSlot.setImageAcceptedSize(dm.widthPixels, dm.heightPixels);
        }
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot.build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error only logs and closes the screen. Nothing reaches JS from this
                // listener.
                Log.e(AdUtil.LogTag, "splash load error : " + code + ", " + message);
                finish();
            }

            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The ad can arrive after the screen has started finishing; it is then not shown.
                if (ad == null || isFinishing()) {
                    finish();
                    return;
                }
                // Clears any earlier view so that only this ad's view sits in the container.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }
                });
            }
        }, intent.getIntExtra("timeout", 3000));
    }
}
