// Stand-in for the ad SDK's application holder (not served by any registry): hands out the Application given to FoxSDK.init.
package com.bravavik.android.base;

import android.app.Application;

import com.bravavik.android.view.base.FoxAdServer;

public class a {

    /** The Application passed to FoxSDK.init, or null before init. */
    public static Application b() {
        return FoxAdServer.app();
    }
}
