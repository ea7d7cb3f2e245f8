// Stand-in for the ad SDK's AdSlot (not served by any registry): one ad request's settings.
package com.bytedance.sdk.openadsdk;

/** Unset values are 0/false/null, except the ad count (1). */
public class AdSlot implements Cloneable {
    private String codeId, primeRit, mediaExtra, rewardName, userID;
    private float expressWidth, expressHeight;
    private int adCount = 1, adloadSeq, nativeAdType, orientation, rewardAmount, imgWidth, imgHeight;
    private boolean supportDeepLink, autoPlay;

    public String getCodeId() { return codeId; }
    public float getExpressViewAcceptedWidth() { return expressWidth; }
    public float getExpressViewAcceptedHeight() { return expressHeight; }
    public int getAdCount() { return adCount; }
    public boolean isSupportDeepLink() { return supportDeepLink; }
    public int getAdloadSeq() { return adloadSeq; }
    public String getPrimeRit() { return primeRit; }
    public boolean isAutoPlay() { return autoPlay; }
    public String getMediaExtra() { return mediaExtra; }
    public int getNativeAdType() { return nativeAdType; }
    public int getOrientation() { return orientation; }
    public int getRewardAmount() { return rewardAmount; }
    public String getRewardName() { return rewardName; }
    public String getUserID() { return userID; }
    public int getImgAcceptedWidth() { return imgWidth; }
    public int getImgAcceptedHeight() { return imgHeight; }

    public static class Builder {
        private final AdSlot s = new AdSlot();

        public Builder setCodeId(String v) { s.codeId = v; return this; }
        /** In dp; height 0 means adaptive. */
        public Builder setExpressViewAcceptedSize(float w, float h) { s.expressWidth = w; s.expressHeight = h; return this; }
        public Builder setAdCount(int v) { s.adCount = v; return this; }
        public Builder setSupportDeepLink(boolean v) { s.supportDeepLink = v; return this; }
        public Builder setAdloadSeq(int v) { s.adloadSeq = v; return this; }
        public Builder setPrimeRit(String v) { s.primeRit = v; return this; }
        public Builder setIsAutoPlay(boolean v) { s.autoPlay = v; return this; }
        public Builder setMediaExtra(String v) { s.mediaExtra = v; return this; }
        public Builder setNativeAdType(int v) { s.nativeAdType = v; return this; }
        public Builder setOrientation(int v) { s.orientation = v; return this; }
        public Builder setRewardAmount(int v) { s.rewardAmount = v; return this; }
        public Builder setRewardName(String v) { s.rewardName = v; return this; }
        public Builder setUserID(String v) { s.userID = v; return this; }
        public Builder setImageAcceptedSize(int w, int h) { s.imgWidth = w; s.imgHeight = h; return this; }

        /** A copy: building on does not change slots already built. */
        public AdSlot build() {
            try {
                return (AdSlot) s.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
