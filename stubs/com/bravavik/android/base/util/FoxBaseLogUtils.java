// Stand-in for the ad SDK's log helper (not served by any registry): writes debug lines to logcat.
package com.bravavik.android.base.util;

import android.util.Log;

public class FoxBaseLogUtils {

    public static void d(String msg) {
        Log.d("FoxSDK", String.valueOf(msg));
    }
}
