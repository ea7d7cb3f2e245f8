/*
 * Reads the OAID by reflection over the com.bun identifier SDK, so its classes are needed only at
 * run time. getOAID resets a one-count latch and, on a cache miss, starts getOAIDReflect and waits
 * up to 1500 ms. The latch is released by the listener proxy after it stores the value, by a 1500
 * ms timer thread, or by the last failed try. Failed tries switch the static class names to older
 * package layouts.
 */
package com.bravavik.fox_oaid;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FoxBaseOAIDUtils {
    /**
     * Mutable: getOAIDReflect rewrites both names on failure, and the listener reads IdSupplier
     * when a result arrives.
     */
    private static String IIdentifierListener = "com.bun.miitmdid.core.IIdentifierListener";
    private static String IdSupplier = "com.bun.miitmdid.supplier.IdSupplier";
    private static final String TAG = "FoxBaseOAIDUtils";

    private static CountDownLatch countDownLatch;
    /**
     * Once non-empty, this cached value is returned without a new lookup.
     */
    private static String oaid = "";

    public static String getOAID(Context context) {
        try {
            countDownLatch = new CountDownLatch(1);

            if (TextUtils.isEmpty(oaid)) {
                getOAIDReflect(context, 3);

                try {
                    // 最多等待 1500ms 让 SDK 回调返回 oaid
                    countDownLatch.await(1500, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                }

                // If the listener has not answered within the wait, this is still empty.
                return oaid;
            }
            return oaid;
        } catch (Exception e) {
        }
        return "";
    }

    private static void getOAIDReflect(Context context, int num) {
        if (num <= 0) {
            return;
        }

        try {
            // InitEntry runs for the first two layouts; the interfaces layout set for the third
            // try skips it.
            if (!IdSupplier.equals("com.bun.miitmdid.interfaces.IdSupplier")) {
                Class<?> JLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
                Method InitEntry = JLibraryClass.getDeclaredMethod("InitEntry", Context.class);
                InitEntry.invoke(null, context);
            }

            Class<?> IIdentifierListenerCls = Class.forName(IIdentifierListener);
            InvocationHandler invocationHandler = new IdentifyListenerHandler();

            Object IdentifyListenerProxy = Proxy.newProxyInstance(
                    context.getClassLoader(),
                    new Class<?>[]{IIdentifierListenerCls},
                    invocationHandler);

            Class<?> MdidSdkHelperCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");

            Method InitSdk = MdidSdkHelperCls.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListenerCls);
            int error = (int) InitSdk.invoke(null, context, true, IdentifyListenerProxy);

            // Any InitSdk code other than 1008614 retries with one fewer attempt, and the last try
            // releases the latch. Execution then still falls through to start the timer.
            if (error != 1008614) {
                num--;
                getOAIDReflect(context, num);
                if (num == 0) {
                    countDownLatch.countDown();
                }
            }

            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {

                    }
                    countDownLatch.countDown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // 依次回退到旧版 SDK 的包名重试: the second attempt takes this layout, the third the
            // interfaces one.
            IIdentifierListener = "com.bun.supplier.IIdentifierListener";
            IdSupplier = "com.bun.supplier.IdSupplier";
            // Trace from num 3: a failure at 3 retries with 2, a failure at 2 switches to the
            // interfaces names and retries with 1, and a failure at 1 recurses with 0, which
            // returns at once, so the latch is released here.
            if (num == 2) {
                IIdentifierListener = "com.bun.miitmdid.interfaces.IIdentifierListener";
                IdSupplier = "com.bun.miitmdid.interfaces.IdSupplier";
            }
            num--;
            getOAIDReflect(context, num);
            if (num == 0) {
                countDownLatch.countDown();
            }
        }
    }

    static class IdentifyListenerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                String methodName = method.getName();
                // args[0] is the support flag and args[1] the object whose getOAID is invoked
                // under the current IdSupplier name; other listener methods leave the latch alone.
                if ("OnSupport".equals(methodName)) {
                    boolean isSupport = (boolean) args[0];
                    if (isSupport) {
                        Class<?> IdSupplierCls = Class.forName(IdSupplier);
                        Method getOAID = IdSupplierCls.getDeclaredMethod("getOAID");
                        oaid = (String) getOAID.invoke(args[1]);
                    }
                    countDownLatch.countDown();
                }
            } catch (Exception e) {
                // A failed read still releases the latch, so getOAID stops waiting and oaid stays
                // as it was.
                countDownLatch.countDown();
            }
            return null;
        }
    }
}
