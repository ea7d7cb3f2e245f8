// Stand-in for the ad SDK's crash reporter (not served by any registry): logs the throwable, sends nothing.
package com.bravavik.android.base.util.crash;

import android.util.Log;

public class a {

    public static void a(Throwable t) {
        Log.e("FoxSDK", "crash report", t);
    }
}
