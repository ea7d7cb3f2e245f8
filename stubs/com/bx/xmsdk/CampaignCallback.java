// Stand-in for the campaign SDK's CampaignCallback (not served by any registry): what the campaign page asks of the host app.
package com.bx.xmsdk;

/**
 * Called on the main thread. The methods do nothing by default so overrides may call super.
 */
public abstract class CampaignCallback {
    /** The page asks for a video ad; {@code json} is the page's request as sent. */
    public void showAd(String json) {
    }

    public void showBanner(String json) {
    }

    public void hideBanner(String json) {
    }

    public void openPage(String url, String title) {
    }

    public void onReceivedTitle(String title) {
    }
}
