/*
 * Holds the fields of one ad as plain strings: the click-through page, the image address, the
 * click and exposure report addresses, and a title and description from the ad request. The fields
 * are public, so the setters and getters are one way to reach them, not the only way.
 */
package com.syverio.inshare.rn.modules.tuia;

public class TuiADataBean{
    //点击跳转
    public String activityUrl;
    //图片地址
    public String imageUrl;
    //点击回调
    public String reportClickUrl;
    //曝光回调
    public String reportExposureUrl;
    //请求广告接口拿到的标题
    public String extTitle;
    //请求广告接口拿到的描述
    public String extDesc;

    /**
     * Setters assign without checks; null and empty strings are stored as given.
     */
    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setReportClickUrl(String reportClickUrl) {
        this.reportClickUrl = reportClickUrl;
    }

    public void setReportExposureUrl(String reportExposureUrl) {
        this.reportExposureUrl = reportExposureUrl;
    }

    public void setExtTitle(String extTitle) {
        this.extTitle = extTitle;
    }

    public void setExtDesc(String extDesc) {
        this.extDesc = extDesc;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReportExposureUrl() {
        return reportExposureUrl;
    }

    public String getReportClickUrl() {
        return reportClickUrl;
    }

    public String getExtTitle() {
        return extTitle;
    }

    public String getExtDesc() {
        return extDesc;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as null inside the quotes, so an unset image
        // shows as imageUrl='null'.
        return "TuiADataBean{" +
                "activityUrl='" + activityUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", reportClickUrl='" + reportClickUrl + '\'' +
                ", reportExposureUrl='" + reportExposureUrl + '\'' +
                ", extTitle='" + extTitle + '\'' +
                ", extDesc='" + extDesc + '\'' +
                '}';
    }
}
