// Stand-in for the ad SDK's holder factory (not served by any registry): new splash, text link and float loaders.
package com.bravavik.android.view.holder;

import static com.bravavik.android.view.base.FoxAdServer.call;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.android.view.base.FoxAdServer;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;

import java.util.ArrayList;

public class FoxNativeAdHelper {
    /** Splash countdown: onTimeOut this long after splashAdSuccess. */
    static final long SPLASH_MS = 5000;

    public static FoxFloatingWebHolder getFoxFloatingWebHolder() {
        return new FloatHolder();
    }

    public static FoxNativeSplashHolder getNativeSplashHolder() {
        return new SplashHolder();
    }

    public static FoxTextLinkHolder getFoxTextLinkHolder() {
        return new TextLinkHolder();
    }

    /** Splash in the FoxSDK.init Application: a solid ImageView, no close button. */
    private static final class SplashHolder implements FoxNativeSplashHolder {
        private final Object token = new Object();
        private LoadSplashAdListener l;
        private View view;

        @Override
        public void loadSplashAd(int slotId, LoadSplashAdListener listener) {
            loadSplashAd(slotId, null, listener);
        }

        @Override
        public void loadSplashAd(int slotId, String userId, LoadSplashAdListener listener) {
            l = listener;
            FoxAdServer.request(token, FoxAdServer.keysOk(null, null), FoxAdServer.app(), slotId, userId, null, d -> {
                ImageView v = FoxAdServer.body(new ImageView(FoxAdServer.app()), d, x -> {
                    call(l, LoadSplashAdListener::onAdClick);
                    FoxAdServer.open(x.getContext(), d.activityUrl);
                });
                view = v;
                call(l, LoadSplashAdListener::onReceiveAd);
                call(l, s -> s.splashAdSuccess(new FoxSplashAd(v)));
                FoxAdServer.whenAttached(v, () -> call(l, LoadSplashAdListener::onAdExposure));
                FoxAdServer.post(token, () -> call(l, LoadSplashAdListener::onTimeOut), SPLASH_MS);
            }, (code, msg) -> {
                call(l, s -> s.onFailedToReceiveAd(code, msg));
                call(l, s -> s.onError(msg));
            });
        }

        @Override
        public void destroy() {
            l = null;
            FoxAdServer.cancel(token);
            FoxAdServer.detach(view);
        }
    }

    /** Text link in the given Activity: a TextView with the title, no close button. */
    private static final class TextLinkHolder implements FoxTextLinkHolder {
        private final Object token = new Object();
        private LoadInfoAdListener l;
        private View view;

        @Override
        public void loadInfoAd(Activity activity, int slotId, LoadInfoAdListener listener) {
            loadInfoAd(activity, slotId, null, listener);
        }

        @Override
        public void loadInfoAd(Activity activity, int slotId, String userId, LoadInfoAdListener listener) {
            l = listener;
            FoxAdServer.request(token, FoxAdServer.keysOk(null, null), activity, slotId, userId, null, d -> {
                TextView v = FoxAdServer.body(new TextView(activity), d, x -> {
                    call(l, LoadInfoAdListener::onAdClick);
                    FoxAdServer.open(activity, d.activityUrl);
                });
                v.setText(d.extTitle);
                v.setGravity(Gravity.CENTER_VERTICAL);
                view = v;
                call(l, LoadInfoAdListener::onReceiveAd);
                call(l, s -> s.infoAdSuccess(new FoxTextLintAd(v)));
                FoxAdServer.whenAttached(v, () -> call(l, LoadInfoAdListener::onAdExposure));
            }, (code, msg) -> {
                call(l, s -> s.onFailedToReceiveAd(code, msg));
                call(l, s -> s.onError(msg));
            });
        }

        @Override
        public void destroy() {
            l = null;
            FoxAdServer.cancel(token);
            FoxAdServer.detach(view);
        }
    }

    /**
     * Float: a full-size, touch-through layer on the host's content holding an 80 dp placeholder
     * placed by the margins; landing pages open as full-size pages on that layer (a stack).
     */
    private static final class FloatHolder implements FoxFloatingWebHolder {
        private final Object token = new Object();
        private final ArrayList<View> pages = new ArrayList<>();
        private Activity host;
        private String key;
        private String secret;
        private FloatingWebAdLoadListener l;
        private FrameLayout layer;

        @Override
        public void setFloatingHost(Activity activity) {
            host = activity;
        }

        @Override
        public void setConfigInfo(String appKey, String appSecret) {
            key = appKey;
            secret = appSecret;
        }

        @Override
        public void loadFloatingWebAd(int slotId, String externParam, String left, String top, String right,
                                      String bottom, FloatingWebAdLoadListener listener) {
            l = listener;
            Activity a = host;
            FoxAdServer.request(token, FoxAdServer.keysOk(key, secret), a, slotId, null, externParam, d -> {
                remove();
                FrameLayout f = new FrameLayout(a);
                View ad = FoxAdServer.adView(a, d, v -> {
                    call(l, FloatingWebAdLoadListener::onAdClick);
                    openPage(d.activityUrl);
                }, v -> {
                    remove();
                    call(l, FloatingWebAdLoadListener::onCloseClick);
                });
                int lm = FoxAdServer.dp(a, left);
                int tm = FoxAdServer.dp(a, top);
                int rm = FoxAdServer.dp(a, right);
                int bm = FoxAdServer.dp(a, bottom);
                int size = FoxAdServer.dp(a, 80f);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(size, size,
                        (rm > lm ? Gravity.END : Gravity.START) | (bm > tm ? Gravity.BOTTOM : Gravity.TOP));
                p.setMargins(lm, tm, rm, bm);
                f.addView(ad, p);
                ((ViewGroup) a.findViewById(android.R.id.content)).addView(f, new FrameLayout.LayoutParams(-1, -1));
                layer = f;
                call(l, FloatingWebAdLoadListener::onLoadSuccess);
            }, (code, msg) -> call(l, s -> s.onLoadFailed(code, msg)));
        }

        /** A landing page inside the float: a white page showing the url, on top of the stack. */
        private void openPage(String url) {
            if (layer == null) {
                return;
            }
            TextView page = new TextView(layer.getContext());
            page.setText(url);
            page.setTag(url);
            page.setBackgroundColor(Color.WHITE);
            page.setClickable(true);
            layer.addView(page, new FrameLayout.LayoutParams(-1, -1));
            pages.add(page);
        }

        @Override
        public boolean goBack() {
            if (pages.isEmpty()) {
                return false;
            }
            View page = pages.remove(pages.size() - 1);
            FoxAdServer.detach(page);
            call(l, s -> s.onAdActivityClose((String) page.getTag()));
            return true;
        }

        private void remove() {
            FoxAdServer.detach(layer);
            layer = null;
            pages.clear();
        }

        @Override
        public void destroy() {
            l = null;
            FoxAdServer.cancel(token);
            remove();
        }
    }
}
