/*
 * Hosts a CampaignFragment, set up from intent extras, and serves ads on its behalf through the
 * openadsdk SDK. The fragment's callback passes JSON strings that Gson parses into JsBridgeBean,
 * and the bean's adType picks the reward-video, full-screen-video or banner loader. Each loader
 * reports load, exposure, click, skip, close and error events back to the fragment, keyed by the
 * bean's requestId so the fragment can match them to its request. Banner views go into one of two
 * containers chosen by adType. The last bean passed to showBanner is kept in a field so that
 * hideBanner knows which container to clear. Back presses go to the fragment first.
 */
package com.syverio.inshare.rn.modules.ad;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bx.xmsdk.CampaignCallback;
import com.bx.xmsdk.CampaignFragment;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;

import java.util.List;

public class XiaoManActivity extends AppCompatActivity {
    private final static String TAG = "XiaoManActivity";

    private boolean mIsLoaded;
    private TTFullScreenVideoAd ttFullScreenVideoAd; // 穿山甲插屏
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set once in initView and read by onBackPressed; it stays null until initView has run.
     */
    private CampaignFragment campaignFragment;
    /**
     * Holds the most recently loaded banner; onDestroy destroys the banner held here.
     */
    private TTNativeExpressAd mTTAd; // 穿山甲banner
    /**
     * Reset to false on each reward-video load, then set by onVideoComplete or onRewardVerify;
     * onAdClose reads it to report either a close or a skip.
     */
    private boolean isPlaySuccess; // 是否播放成功

    /**
     * Filled by onRenderSuccess and emptied by hideBanner and the dislike callback; both
     * containers come from xiaoman_layout_tt.
     */
    private ViewGroup bannerMiddle;
    private ViewGroup bannerBottom;

    /**
     * The last banner request parsed by showBanner; showAd parses into a local of the same name,
     * so ad requests never change this field.
     */
    private JsBridgeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and both containers must exist before
        // initView attaches the fragment whose callbacks fill them.
        setContentView(R.layout.xiaoman_layout_tt);
        bannerMiddle = findViewById(R.id.bannerMiddle);
        bannerBottom = findViewById(R.id.bannerBottom);
        initView();
    }

    private void initView() {
        // The fragment takes the userId, placeId and adSource extras; an absent extra reaches it
        // as null through getStringExtra.
        CampaignFragment fragment = CampaignFragment.newInstance(getIntent().getStringExtra("userId"));
        fragment.setPlaceId(getIntent().getStringExtra("placeId"));
        fragment.setAdSources(getIntent().getStringExtra("adSource"));
        fragment.setCallback(new CampaignCallback() {
            @Override
            public void showAd(String ads) {
                super.showAd(ads);
                // The parsed adType selects the loader: "1" loads a reward video and "19" a
                // full-screen video, each reporting to this same fragment.
                JsBridgeBean bean = new Gson().fromJson(ads, JsBridgeBean.class);
                Log.d(TAG, "showAd: " + ads);
                switch (bean.adType) {
                    case "1": // 穿山甲沉浸视频
                        loadBytedanceAd(fragment, bean);
                        break;
                    case "2":

                        break;
                    case "19":
                        loadCSJInterActionAd(fragment, bean);
                        break;
                    case "20":

                        break;
                }
            }

            @Override
            public void showBanner(String ads) {
                Log.d(TAG, "showBanner: " + ads);
                // The field is replaced before the pid check, so a request with an empty pid loads
                // nothing but still moves the container that a later hideBanner clears.
                bean = new Gson().fromJson(ads, JsBridgeBean.class);
                if (TextUtils.isEmpty(bean.pid)) {
                    return;
                }
                // Types "4" and "13" share one loader; the container is chosen later in
                // onRenderSuccess from the same bean's adType.
                switch (bean.adType) {
                    case "4":
                        loadCSJBannerAd(fragment, bean);
                        break;
                    case "5":

                        break;
                    case "13": // 穿山甲banner
                        loadCSJBannerAd(fragment, bean);
                        break;
                    case "14":

                        break;
                }
            }

            @Override
            public void hideBanner(String ret) {
                super.hideBanner(ret);
                // Before any showBanner there is no banner to hide. Types 4 and 5 own the bottom
                // container, types 13 and 14 the middle one.
                if (bean == null) {
                    return;
                }
                if (bean.adType.equals("4") || bean.adType.equals("5")) {
                    bannerBottom.removeAllViews();
                } else if (bean.adType.equals("13") || bean.adType.equals("14")) {
                    bannerMiddle.removeAllViews();
                }
            }


            @Override
            public void openPage(String url,String title) {
                super.openPage(url,title);
                Log.d("xxxx",""+url+title);
            }

            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
                Log.d("这里是title", title);
            }

        });
        // Kept so that onBackPressed can ask the fragment before the activity closes.
        campaignFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the risk of the transaction not being restored.
        fragmentTransaction.add(R.id.frame_layout, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 加载穿山甲插屏广告
    private void loadCSJInterActionAd(CampaignFragment fragment, JsBridgeBean bean) {
        // Loads one vertical full-screen video for bean.pid and shows it as soon as it has loaded,
        // without waiting for the cached callback.
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(
                new AdSlot.Builder()
                        .setCodeId(bean.pid)
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build(),

                new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        if (fragment != null) {
                            fragment.setVideoError(bean.requestId, code, message);
                        }
                        Log.d("穿山甲插屏失败", code + message);
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        if (ttFullScreenVideoAd != null && mIsLoaded) {
                            ttFullScreenVideoAd = null;
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // Stored and given its interaction listener before showFullScreenVideoAd,
                        // so the show, click, skip and close events all reach the fragment.
                        ttFullScreenVideoAd = ad;
                        if (fragment != null) {
                            fragment.setVideoLoad(bean.requestId);
                            Log.d("加载", "load");
                        }
                        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                if (fragment != null) {
                                    fragment.setVideoExposeComplete(bean.requestId);
                                    Log.d("曝光", "expose");
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (fragment != null) {
                                    fragment.setVideoClickComplete(bean.requestId);
                                    Log.d("点击", "click");
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (fragment != null) {
                                    fragment.setVideoClose(bean.requestId);
                                    Log.d("关闭", "close");
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (fragment != null) {
                                    fragment.setVideoSkip(bean.requestId);
                                    Log.d("跳过", "skip");
                                }
                            }
                        });
                        ttFullScreenVideoAd.showFullScreenVideoAd(XiaoManActivity.this,
                                TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

                    }
                });
    }

    /**
     * Full screen width by width divided by 6.4, rounded; for example a 1080 px wide screen gives
     * 1080 / 6.4 = 168.75, so 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the banner held in mTTAd is destroyed here.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        destroyAd();
    }

    // 穿山甲沉浸视频
    private void loadBytedanceAd(CampaignFragment fragment, JsBridgeBean bean) {
        String adUnitId = bean.pid;
        // Requests a single reward ad for bean.pid and passes the userId and csjMediaExtra extras
        // through to the SDK.
        AdSlot.Builder adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(getIntent().getStringExtra("userId")) // 用户id,必传参数
                .setMediaExtra(getIntent().getStringExtra("csjMediaExtra")); //extra参数值

        // Loading uses the application context, while showRewardVideoAd below is given this
        // activity to show on.
        TTAdSdk.getAdManager().createAdNative(getApplicationContext()).loadRewardVideoAd(adSlot.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "穿山甲-加载失败" + code + "====" + message);
                if (fragment != null) {
                    fragment.setVideoError(bean.requestId, code, message);
                }
                Log.d("穿山甲视频失败", code + message);
                fragment.setVideoError(bean.requestId, code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                if (fragment != null) {
                    fragment.setVideoLoad(bean.requestId);
                }
                Log.d(TAG, "穿山甲-加载成功");
                // Cleared before each new ad so that a completion left over from an earlier video
                // cannot turn this one's close into a reported close.
                isPlaySuccess = false;
                mttRewardVideoAd = ttRewardVideoAd;
                // The listener is bound before showRewardVideoAd so that the first onAdShow is not
                // missed.
                bindBytedanceVideoAdListener(fragment, bean, mttRewardVideoAd);
                mttRewardVideoAd.showRewardVideoAd(XiaoManActivity.this);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void bindBytedanceVideoAdListener(CampaignFragment fragment,
                                              JsBridgeBean bean,
                                              TTRewardVideoAd mttRewardVideoAd) {
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d(TAG, "穿山甲-曝光");
                if (fragment != null) {
                    fragment.setVideoExposeComplete(bean.requestId);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "穿山甲-点击");
                if (fragment != null) {
                    fragment.setVideoClickComplete(bean.requestId);
                }
            }

            @Override
            public void onAdClose() {
                // A close counts as a finished view only if isPlaySuccess is set; for example,
                // closing before onVideoComplete or after onRewardVerify(false) is reported as a
                // skip.
                if (isPlaySuccess) {
                    if (fragment != null) {
                        fragment.setVideoClose(bean.requestId);
                    }
                } else {
                    if (fragment != null) {
                        fragment.setVideoSkip(bean.requestId);
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                isPlaySuccess = true;
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "穿山甲-视频失败");
                if (fragment != null) {
                    fragment.setVideoError(bean.requestId, 0, "msg");
                }
                Log.d("失败6", "空");
                fragment.setVideoError(bean.requestId, 0, "");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.d(TAG, "穿山甲-验证");
                // Whichever of this and onVideoComplete runs last decides the flag, so a false
                // verification after completion turns the later close into a skip.
                isPlaySuccess = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {

            }
        });

    }

    private void destroyAd() {
    }

    // Banner广告
    private void loadCSJBannerAd(CampaignFragment fragment, JsBridgeBean bean) {
        // Loads one express banner for bean.pid with an accepted size of 600 by 0.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());

        String adUnitId = bean.pid;
        //CodeId填写申请广告位得到的id，如banner640*100,建议传入期望view宽高,单位dp
        ttAdNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 0)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (fragment != null) {
                    fragment.setBannerError(bean.requestId);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without telling the fragment anything, neither load nor
                // error.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (fragment != null) {
                    fragment.setBannerLoad(bean.requestId);
                }
                // Only the first ad is used, which matches setAdCount(1); the slide interval of 30
                // * 1000 ms rotates the banner every 30 seconds.
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Listeners must be bound before render, because onRenderSuccess is what delivers
                // the view to place.
                bindBytedanceBannerAdListener(fragment, bean, mTTAd);
                mTTAd.render();
            }
        });
    }

    // 穿山甲Banner广告
    private void bindBytedanceBannerAdListener(CampaignFragment fragment,
                                               JsBridgeBean bean,
                                               TTNativeExpressAd mttNativeExpressAd) {
        mttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (fragment != null) {
                    fragment.setBannerClick(bean.requestId);
                }
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (fragment != null) {
                    fragment.setBannerError(bean.requestId);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (fragment != null) {
                    fragment.setBannerExpose(bean.requestId);
                }
                if (bean.adType.equals("4")) {
                    bannerBottom.removeAllViews();
                    bannerBottom.addView(view);
                } else if (bean.adType.equals("13")) {
                    bannerMiddle.removeAllViews();
                    bannerMiddle.addView(view);
                }
            }
        });
        // The dislike callback is bound to the same ad, so closing it clears the container that
        // onRenderSuccess filled.
        bindDislike(fragment, bean, mttNativeExpressAd);
        if (mttNativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            //如果不是下载类广告,可以不处理下载状态回调

        }
    }

    //Dislike 关闭回调
    private void bindDislike(CampaignFragment fragment, JsBridgeBean bean, TTNativeExpressAd ad) {
        // Choosing a dislike reason reports the banner as closed and removes it from the container
        // its adType selects; onCancel and onRefuse leave the banner in place.
        ad.setDislikeCallback(XiaoManActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if (fragment != null) {
                    fragment.setBannerClose(bean.requestId);
                }

                if (bean.adType.equals("4")) {
                    bannerBottom.removeAllViews();
                } else if (bean.adType.equals("13")) {
                    bannerMiddle.removeAllViews();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });

    }


    @Override
    public void onBackPressed() {
        // The fragment decides first: the activity's own back handling runs only on onSuccess, and
        // onFailure leaves the activity open.
        if (campaignFragment != null) {
            campaignFragment.backButtonClick(new CampaignFragment.CallBack() {
                @Override
                public void onSuccess(String data) {
                    // The qualified super call is needed inside the anonymous class to reach the
                    // activity's own back handling rather than the overridden one.
                    XiaoManActivity.super.onBackPressed();
                }

                @Override
                public void onFailure(String throwable, String errorMsg) {

                }
            });
        } else {
            super.onBackPressed();
        }
    }


}
