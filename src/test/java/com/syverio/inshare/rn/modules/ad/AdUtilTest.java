/*
 * Checks AdUtil.buildAdSlotByParam, which builds an AdSlot from a JS map plus fallback express
 * width and height. A missing or empty codeId gives null, each optional key lands on its matching
 * AdSlot field, and the last test shows when the image and express sizes are left unset.
 */
package com.syverio.inshare.rn.modules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

    @Test
    public void noCodeIdGivesNoSlot() {
        // A missing codeId and an empty one both give null instead of a slot, so a caller has to
        // handle null before loading.
        assertNull(AdUtil.buildAdSlotByParam(JavaOnlyMap.of("adCount", 2), 300f, 400f));
        assertNull(AdUtil.buildAdSlotByParam(JavaOnlyMap.of("codeId", ""), 300f, 400f));
    }

    @Test
    public void optionalKeysReachTheSlot() {
        AdSlot slot = AdUtil.buildAdSlotByParam(JavaOnlyMap.of("codeId", 901, "adCount", 3, "adLoadSeq", 2,
                "primeRit", "p1", "autoPlay", true, "mediaExtra", "m", "nativeAdType", 5, "orientation", 2,
                "rewardAmount", 7, "rewardName", "coin", "userId", "u9", "imgWidth", 640, "imgHeight", 320,
                "width", 350), 300f, 400f);

        // codeId sent as the number 901 reaches the slot as the string "901".
        assertEquals("901", slot.getCodeId());
        // The map's width 350 replaces the fallback 300, while with no height key the fallback 400
        // stays; supportDeepLink comes out true even though the map never sets it.
        assertEquals(350f, slot.getExpressViewAcceptedWidth(), 0);
        assertEquals(400f, slot.getExpressViewAcceptedHeight(), 0);
        assertEquals(3, slot.getAdCount());
        assertEquals(2, slot.getAdloadSeq());
        assertEquals("p1", slot.getPrimeRit());
        assertTrue(slot.isAutoPlay());
        assertEquals("m", slot.getMediaExtra());
        assertEquals(5, slot.getNativeAdType());
        assertEquals(2, slot.getOrientation());
        assertEquals(7, slot.getRewardAmount());
        assertEquals("coin", slot.getRewardName());
        assertEquals("u9", slot.getUserID());
        assertEquals(640, slot.getImgAcceptedWidth());
        assertEquals(320, slot.getImgAcceptedHeight());
        assertTrue(slot.isSupportDeepLink());
    }

    @Test
    public void imageSizeNeedsBothSidesAndNonExpressSlotsHaveNoExpressSize() {
        AdSlot slot = AdUtil.buildAdSlotByParam(JavaOnlyMap.of("codeId", "901", "isExpress", false,
                "imgWidth", 640, "supportDeepLink", false), 300f, 400f);
        // imgWidth alone, without imgHeight, leaves the image size at 0, and isExpress false
        // leaves the express width at 0 even though fallbacks are passed.
        assertEquals(0, slot.getImgAcceptedWidth());
        assertEquals(0f, slot.getExpressViewAcceptedWidth(), 0);
        assertFalse(slot.isSupportDeepLink());
    }
}
