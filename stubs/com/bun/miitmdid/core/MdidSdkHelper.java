// Stand-in for the device-identifier SDK's MdidSdkHelper (not served by any registry): gives a per-device OAID kept in SharedPreferences.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** The result comes through the listener. */
    static final int RESULT_DELAY = 1008614;
    /** No context (neither given nor recorded by JLibrary.InitEntry) or no listener. */
    static final int RESULT_BAD_ARGS = -1;
    static final String PREFS = "mdid_standin";
    static final String KEY_OAID = "oaid";

    private MdidSdkHelper() {
    }

    /**
     * Returns {@link #RESULT_DELAY} and calls {@code listener.OnSupport(true, supplier)} from a
     * background thread (the caller may block its own thread waiting for it). The OAID is made
     * once from a random UUID and kept in the context's SharedPreferences.
     */
    public static int InitSdk(Context context, boolean isGetByCallback,
                              IIdentifierListener listener) {
        Context ctx = context != null ? context : JLibrary.context;
        if (ctx == null || listener == null) {
            return RESULT_BAD_ARGS;
        }
        new Thread(() -> {
            String oaid = oaid(ctx);
            // Always true with a stored random UUID; the real SDK asks the device and can answer
            // false.
            IdSupplier supplier = () -> oaid;
            listener.OnSupport(true, supplier);
        }, "mdid-init").start();
        return RESULT_DELAY;
    }

    static synchronized String oaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }
}
