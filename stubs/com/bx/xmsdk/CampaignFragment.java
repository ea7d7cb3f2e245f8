// Stand-in for the campaign SDK's CampaignFragment (not served by any registry): a WebView showing the campaign page, with a JS bridge to the host.
package com.bx.xmsdk;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Loads {@link #PAGE_URL}?placeId=..&amp;userId=..&amp;adSource=.. and exposes {@link Bridge} to it
 * as window.{@link #BRIDGE_NAME}. The host's ad results go back to the page as
 * {@code window.xmReport("<event>", <JSON-quoted args>)}.
 */
public class CampaignFragment extends Fragment {
    static final String PAGE_URL = "https://campaign.invalid/";
    static final String BRIDGE_NAME = "XMBridge";
    static final String REPORT_FUNCTION = "window.xmReport";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String userId;
    private String placeId;
    private String adSources;
    private CampaignCallback callback;
    private WebView webView;

    public interface CallBack {
        void onSuccess(String data);

        void onFailure(String throwable, String errorMsg);
    }

    public static CampaignFragment newInstance(String userId) {
        CampaignFragment fragment = new CampaignFragment();
        fragment.userId = userId;
        return fragment;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setAdSources(String adSources) {
        this.adSources = adSources;
    }

    public void setCallback(CampaignCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()); // keeps links inside, so back can go back
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                toCallback(c -> c.onReceivedTitle(title));
            }
        });
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        webView.loadUrl(Uri.parse(PAGE_URL).buildUpon()
                .appendQueryParameter("placeId", placeId == null ? "" : placeId)
                .appendQueryParameter("userId", userId == null ? "" : userId)
                .appendQueryParameter("adSource", adSources == null ? "" : adSources)
                .build().toString());
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void setVideoLoad(String requestId) {
        report("videoLoad", requestId);
    }

    public void setVideoError(String requestId, int code, String msg) {
        report("videoError", requestId, code, msg);
    }

    public void setVideoExposeComplete(String requestId) {
        report("videoExposeComplete", requestId);
    }

    public void setVideoClickComplete(String requestId) {
        report("videoClickComplete", requestId);
    }

    public void setVideoClose(String requestId) {
        report("videoClose", requestId);
    }

    public void setVideoSkip(String requestId) {
        report("videoSkip", requestId);
    }

    public void setBannerLoad(String requestId) {
        report("bannerLoad", requestId);
    }

    public void setBannerError(String requestId) {
        report("bannerError", requestId);
    }

    public void setBannerExpose(String requestId) {
        report("bannerExpose", requestId);
    }

    public void setBannerClick(String requestId) {
        report("bannerClick", requestId);
    }

    public void setBannerClose(String requestId) {
        report("bannerClose", requestId);
    }

    /**
     * Back is taken by the page's history first: onFailure when the WebView went back, onSuccess
     * when there is nothing to go back to (the host may close).
     */
    public void backButtonClick(CallBack callBack) {
        boolean wentBack = webView != null && webView.canGoBack();
        if (wentBack) {
            webView.goBack();
        }
        if (callBack != null) {
            mainHandler.post(() -> {
                if (wentBack) {
                    callBack.onFailure("", "went back in the campaign page");
                } else {
                    callBack.onSuccess("");
                }
            });
        }
    }

    /** Strings are JSON-quoted (null as ""), numbers written as is; dropped without a view. */
    private void report(String event, Object... args) {
        StringBuilder script = new StringBuilder(REPORT_FUNCTION).append('(')
                .append(JSONObject.quote(event));
        for (Object arg : args) {
            script.append(',').append(arg instanceof Number ? arg : JSONObject.quote((String) arg));
        }
        String js = script.append(')').toString();
        runOnMain(() -> {
            if (webView != null) {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /** Posted, as the page calls the bridge from its own thread; uses the callback set by then. */
    private void toCallback(Consumer<CampaignCallback> call) {
        mainHandler.post(() -> {
            if (callback != null) {
                call.accept(callback);
            }
        });
    }

    /** The object the page sees as window.XMBridge. */
    final class Bridge {
        @JavascriptInterface
        public void showAd(String json) {
            toCallback(c -> c.showAd(json));
        }

        @JavascriptInterface
        public void showBanner(String json) {
            toCallback(c -> c.showBanner(json));
        }

        @JavascriptInterface
        public void hideBanner(String json) {
            toCallback(c -> c.hideBanner(json));
        }

        @JavascriptInterface
        public void openPage(String url, String title) {
            toCallback(c -> c.openPage(url, title));
        }
    }
}
