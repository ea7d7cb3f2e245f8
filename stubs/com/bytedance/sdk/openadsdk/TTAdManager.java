// Stand-in for the ad SDK's TTAdManager (not served by any registry): version, permissions, loaders.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    static final String SDK_VERSION = "0.1.0-standin";
    /** Opens the SDK's permission screen; extra "permissions": String[]. */
    static final String ACTION_REQUEST_PERMISSIONS = "com.bytedance.sdk.openadsdk.REQUEST_PERMISSIONS";
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    TTAdManager() {
    }

    /** Asks for those of PERMISSIONS the app lacks, if any. */
    public void requestPermissionIfNecessary(Context ctx) {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ctx.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return;
        ctx.startActivity(new Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra("permissions", missing.toArray(new String[0])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * This stub always reports its own fixed string, unlike the real SDK, which reports its build
     * version.
     */
    public String getSDKVersion() { return SDK_VERSION; }

    /** Ad views use this context, or init's when null. */
    public TTAdNative createAdNative(Context ctx) {
        return new TTAdNative(ctx != null ? ctx : TTAdSdk.context);
    }
}
