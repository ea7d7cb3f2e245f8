/*
 * Forwards WebView chrome events to an optional callback: title changes and progress updates run
 * the default WebChromeClient handling first and are then passed to the callback when one exists,
 * while console messages get only the default handling. Each override first asks PatchProxy, using
 * its own numeric id, whether a replacement is supported; if so, it returns that result and skips
 * its body.
 */
package com.bravavik.android.view.webview.webviewchromeclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bravavik.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CallbackWebChromeClient extends WebChromeClient {
    /**
     * Static redirect shared by every instance and passed to each PatchProxy.proxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null; every forwarding method checks it before use.
     */
    private final com.bravavik.android.view.webview.callback.a callback;

    public CallbackWebChromeClient(com.bravavik.android.view.webview.callback.a callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 2564,
                new Class[]{WebView.class, String.class}, void.class).isSupported) {
            return;
        }
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.e(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{consoleMessage}, this, changeQuickRedirect, false, 2565,
                new Class[]{ConsoleMessage.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2566, new Class[0],
                Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        try {
            // When the platform gives no poster, a bundled drawable is decoded with the Resources
            // from com.bravavik.android.base.a.b(). If that throws, the super value is returned
            // again, so the result can still be null.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(com.bravavik.android.base.a.b().getResources(), R.drawable.icon_video);
            } else {
                return super.getDefaultVideoPoster();
            }
        } catch (Exception e) {
            return super.getDefaultVideoPoster();
        }
    }

    /**
     * 监听页面加载的回调
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 2567,
                new Class[]{WebView.class, int.class}, void.class).isSupported) {
            return;
        }
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.a(view, newProgress);
        }
    }
}
