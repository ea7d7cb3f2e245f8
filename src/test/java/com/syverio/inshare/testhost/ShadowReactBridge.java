package com.syverio.inshare.testhost;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React Native's JNI library can't load on a desktop JVM; the host's maps need none of it. */
@Implements(ReactBridge.class)
public class ShadowReactBridge {
    /**
     * Empty, so the native library is never loaded.
     */
    @Implementation
    protected static void staticInit() {
    }
}
