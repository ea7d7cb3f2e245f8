// Stand-in for the ad SDK's response bean (not served by any registry): Gson target for the custom ad's JSON.
package com.bravavik.android.view.bean;

public class FoxResponseBean {

    public static class DataBean {
        private String activityUrl;
        private String imageUrl;
        private String reportClickUrl;
        private String reportExposureUrl;
        private String extTitle;
        private String extDesc;

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
