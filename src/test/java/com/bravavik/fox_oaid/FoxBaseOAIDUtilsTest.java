/*
 * Checks that FoxBaseOAIDUtils.getOAID returns the same OAID that the device identifier SDK
 * reports through its own callback, and that a second call returns that same value from the static
 * cache.
 */
package com.bravavik.fox_oaid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FoxBaseOAIDUtilsTest {

    @Test
    public void givesTheDeviceIdentifierSdksOaidThenItsCachedValue() throws Exception {
        // A new process: the test JVM keeps the cache of earlier tests, the device's storage is new.
        Field cache = FoxBaseOAIDUtils.class.getDeclaredField("oaid");
        cache.setAccessible(true);
        cache.set(null, "");
        Context context = RuntimeEnvironment.getApplication();
        BlockingQueue<String> device = new ArrayBlockingQueue<>(1);
        MdidSdkHelper.InitSdk(context, true, (support, supplier) -> device.add(supplier.getOAID()));

        String oaid = FoxBaseOAIDUtils.getOAID(context);
        // poll waits up to two seconds for the SDK's callback and gives null if it never comes;
        // the comparison then fails unless getOAID also gave null.
        assertEquals(device.poll(2, TimeUnit.SECONDS), oaid);
        assertEquals(oaid, FoxBaseOAIDUtils.getOAID(context));
    }
}
