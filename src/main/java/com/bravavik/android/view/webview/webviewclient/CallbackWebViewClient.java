/*
 * Logs WebView page-load events and relays them to an optional callback: page start, page finish
 * and request errors each log the URL or error and then call the callback when one exists. URL
 * overriding notifies the callback first, then lets the default client decide, and lets the
 * callback decide only if the default client declines. Any SSL error cancels the load. As in the
 * chrome client, each override checks PatchProxy with its own id and returns early when a
 * replacement is supported.
 */
package com.bravavik.android.view.webview.webviewclient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CallbackWebViewClient extends WebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional; when null, only logging and default handling remain.
     */
    private final com.bravavik.android.view.webview.callback.a callback;

    public CallbackWebViewClient(com.bravavik.android.view.webview.callback.a callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 2568,
                new Class[]{WebView.class, String.class, Bitmap.class}, void.class).isSupported) {
            return;
        }
        FoxBaseLogUtils.d("onPageStarted url:" + url);
        if (callback != null) {
            callback.a(view, url);
        }
    }

    /**
     * 页面加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2569,
                new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        FoxBaseLogUtils.d("onPageFinished url:" + url);
        if (callback != null) {
            callback.b(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (PatchProxy.proxy(new Object[]{view, request, error}, this, changeQuickRedirect, false, 2570,
                new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, void.class).isSupported) {
            return;
        }
        FoxBaseLogUtils.d("onReceivedError:" + error.toString());
        if (callback != null) {
            callback.a(view, request, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 2571,
                new Class[]{WebView.class, String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        FoxBaseLogUtils.d("shouldOverrideUrlLoading url:" + url);
        // Order matters here. callback.d sees every URL, null included, before the null check
        // returns false. Then super gets the first say, and only if it declines is callback.f's
        // answer returned unchanged. If anything throws, the exception goes to crash.a.a and is
        // printed, and true is returned, so the WebView does not load the URL.
        try {
            if (callback != null) {
                callback.d(view, url);
            }
            if (url == null) {
                return false;
            }

            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            if (callback != null) {
                return callback.f(view, url);
            }
            // Reached only without a callback; super already returned false for this URL.
            return super.shouldOverrideUrlLoading(view, url);
        } catch (Exception e) {
            com.bravavik.android.base.util.crash.a.a(e);
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 2572,
                new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, void.class).isSupported) {
            return;
        }
        // Cancelling stops the load of a page whose certificate failed, and the callback is not
        // told.
        handler.cancel();
    }
}
