package com.bravavik.android.view.webview.callback;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * What a page shows and asks for, as CallbackWebViewClient and CallbackWebChromeClient report it
 * to the screen that owns the WebView.
 */
public interface a {
    /** The page at url started loading. */
    void a(WebView view, String url);

    /** The page at url finished loading. */
    void b(WebView view, String url);

    /** Loading a resource failed. */
    void a(WebView view, WebResourceRequest request, WebResourceError error);

    /** The page asks to navigate to url; told before anything decides. */
    void d(WebView view, String url);

    /** Returns true to take the navigation to url over, false to let the WebView load it. */
    boolean f(WebView view, String url);

    /** The page's title arrived. */
    void e(WebView view, String title);

    /** Loading progress, 0 to 100. */
    void a(WebView view, int newProgress);
}
