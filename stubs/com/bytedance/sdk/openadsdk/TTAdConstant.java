// Stand-in for the ad SDK's TTAdConstant (not served by any registry): shared constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** What a click on the ad does. */
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int VERTICAL = 1;

    enum RitScenes { CUSTOMIZE_SCENES, GAME_GIFT_BONUS }
}
