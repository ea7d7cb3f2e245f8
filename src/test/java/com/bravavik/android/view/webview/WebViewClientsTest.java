/*
 * Drives CallbackWebViewClient and CallbackWebChromeClient under Robolectric with a recording
 * owner of the callback interface a, and checks what reaches that owner. The tests cover page
 * start, finish and error events, the rules of shouldOverrideUrlLoading, cancelling SSL errors, a
 * changeQuickRedirect hook that answers a call in the client's place, and the chrome client's
 * title, progress and video poster. Every event the owner hears lands in the shared list told, so
 * each test compares that list in order.
 */
package com.bravavik.android.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.webview.callback.a;
import com.bravavik.android.view.webview.webviewchromeclient.CallbackWebChromeClient;
import com.bravavik.android.view.webview.webviewclient.CallbackWebViewClient;
import com.meituan.robust.ChangeQuickRedirect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());
    /**
     * Shared by the owner's callbacks and the assertions; JUnit builds a new instance for each
     * test method, so each test starts with this list empty.
     */
    private final List<String> told = new ArrayList<>();
    /** The page's owner: records what it is told, and takes over URLs that start with "app:". */
    private final a owner = new a() {
        public void a(WebView v, String url) { told.add("started " + url); }
        public void b(WebView v, String url) { told.add("finished " + url); }
        public void a(WebView v, WebResourceRequest request, WebResourceError error) { told.add("error " + error.getDescription()); }
        public void d(WebView v, String url) { told.add("navigate " + url); }
        // f records nothing, so the "navigate" entries asserted later come from d alone; a "bad:"
        // URL throws, which lets urlOverrideFollowsItsRules check what the client answers when its
        // owner fails.
        public boolean f(WebView v, String url) {
            if (url.startsWith("bad:")) {
                throw new IllegalStateException(url);
            }
            return url.startsWith("app:");
        }
        public void e(WebView v, String title) { told.add("title " + title); }
        public void a(WebView v, int progress) { told.add("progress " + progress); }
    };

    @After
    public void tearDown() {
        // The redirect is a static field, so without this reset one test's hook would stay in
        // place for every later test in the same JVM.
        CallbackWebViewClient.changeQuickRedirect = null;
    }

    @Test
    public void pageEventsReachTheCallback() {
        CallbackWebViewClient client = new CallbackWebViewClient(owner);
        client.onPageStarted(view, "https://a.invalid/", null);
        client.onPageFinished(view, "https://a.invalid/");
        // The owner reads only the description, so the anonymous error needs just these two
        // methods, and the request can be null.
        client.onReceivedError(view, null, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        assertEquals(Arrays.asList("started https://a.invalid/", "finished https://a.invalid/", "error host lookup"), told);
    }

    @Test
    public void urlOverrideFollowsItsRules() {
        CallbackWebViewClient client = new CallbackWebViewClient(owner);
        // The list asserted below shows d is told about every URL, null included, before anything
        // decides; a null URL is not taken over, an "app:" URL is, and other URLs load in the
        // WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, (String) null));
        assertTrue(client.shouldOverrideUrlLoading(view, "app:pay"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://a.invalid/"));
        // f throws for this URL and the expected answer is still true: an owner that fails counts
        // as taking the navigation over rather than letting it load.
        assertTrue(client.shouldOverrideUrlLoading(view, "bad:x"));
        assertEquals(Arrays.asList("navigate null", "navigate app:pay", "navigate https://a.invalid/", "navigate bad:x"), told);

        // With no owner the client lets every URL load, even one an owner would have taken over.
        assertFalse(new CallbackWebViewClient(null).shouldOverrideUrlLoading(view, "app:pay"));
    }

    @Test
    public void sslErrorsCancelAndAPatchCanTakeACallOver() {
        boolean[] cancelled = {false};
        // Only cancel is overridden and the SslError passed is null, so the expectation also shows
        // that the client cancels without needing the error's details.
        new CallbackWebViewClient(owner).onReceivedSslError(view, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);

        CallbackWebViewClient.changeQuickRedirect = new ChangeQuickRedirect() {
            // Only a method id ending in ":2571" is accepted, so accessDispatch answers just that
            // call; the asserts below show it is shouldOverrideUrlLoading with a String, while
            // onPageStarted still runs the client's own code.
            public boolean isSupport(String methodId, Object[] args) { return methodId.endsWith(":2571"); }
            public Object accessDispatch(String methodId, Object[] args) { return true; }
        };
        CallbackWebViewClient client = new CallbackWebViewClient(owner);
        // Without the hook this https URL gives false (see urlOverrideFollowsItsRules); here true
        // comes from accessDispatch, and told shows the owner never hears "navigate".
        assertTrue(client.shouldOverrideUrlLoading(view, "https://a.invalid/"));
        client.onPageStarted(view, "https://a.invalid/", null);
        assertEquals(Arrays.asList("started https://a.invalid/"), told);
    }

    @Test
    public void chromeClientForwardsTitleAndProgressAndFallsBackToThePoster() {
        CallbackWebChromeClient client = new CallbackWebChromeClient(owner);
        client.onReceivedTitle(view, "Campaign");
        client.onProgressChanged(view, 60);
        assertEquals(Arrays.asList("title Campaign", "progress 60"), told);
        // Before FoxSDK.init the poster is null; once the SDK is initialised, the test expects a
        // bitmap 48 pixels wide.
        assertNull(client.getDefaultVideoPoster());

        FoxSDK.init(RuntimeEnvironment.getApplication(), "k", "s");
        Bitmap poster = client.getDefaultVideoPoster();
        assertEquals(48, poster.getWidth());
    }
}
