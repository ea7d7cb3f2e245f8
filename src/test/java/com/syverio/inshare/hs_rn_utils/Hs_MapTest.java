/*
 * Checks Hs_Map over JavaOnlyMap, an in-memory ReadableMap. Missing keys, null values, map values
 * and a null map all give the caller's default, while numbers, number strings and boolean strings
 * convert across types.
 */
package com.syverio.inshare.hs_rn_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;

public class Hs_MapTest {

    @Test
    public void missingNullAndUnreadableKeysGiveTheDefaults() {
        JavaOnlyMap js = JavaOnlyMap.of("gone", null, "word", "abc", "list", new JavaOnlyMap());
        for (Hs_Map map : new Hs_Map[]{new Hs_Map(js), new Hs_Map(null)}) {
            for (String key : new String[]{"absent", "gone", "list"}) {
                assertEquals("", map.optString(key));
                assertFalse(map.optBoolean(key));
                assertTrue(map.optBoolean(key, true));
                assertEquals(0, map.optInt(key));
                assertEquals(3000, map.optInt(key, 3000));
                assertEquals(1.5, map.optDouble(key, 1.5), 0);
            }
        }
        // "abc" parses neither as a number nor as true or false, so optInt and optBoolean return
        // the default passed in rather than 0 or false.
        assertEquals(7, new Hs_Map(js).optInt("word", 7));
        assertTrue(new Hs_Map(js).optBoolean("word", true));
    }

    @Test
    public void valuesAreConvertedAcrossTypes() {
        Hs_Map map = new Hs_Map(JavaOnlyMap.of("slotId", 1001.0, "ratio", 2.5, "count", "12", "show", "TRUE", "on", true));
        assertEquals("1001", map.optString("slotId"));
        assertEquals("2.5", map.optString("ratio"));
        assertEquals("true", map.optString("on"));
        assertEquals(12, map.optInt("count"));
        // optInt casts the double, so 2.5 becomes 2; optString keeps "2.5" because its fraction is
        // not zero, while 1001.0 prints as "1001".
        assertEquals(2, map.optInt("ratio"));
        assertTrue(map.optBoolean("show"));
        assertTrue(map.optBoolean("on", false));
    }
}
