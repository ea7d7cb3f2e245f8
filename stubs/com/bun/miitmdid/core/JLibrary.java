// Stand-in for the device-identifier SDK's JLibrary (not served by any registry): records the context for later InitSdk calls.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    /** Used by InitSdk when it is given no context of its own. */
    static volatile Context context;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        JLibrary.context = context;
    }
}
