/*
 * Registers the RNTuia ad bridge with React Native: one native module, RNTuiaModule, and five TuiA
 * view managers. The banner and custom managers receive the application context, and the other
 * three are built without arguments. A new list is returned on each call.
 */
package com.syverio.inshare.rn.modules.tuia;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RNTuiaPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
    return Arrays.<NativeModule>asList(new RNTuiaModule(context));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        List<ViewManager> list = new ArrayList<>();
        list.add(new TuiABannerViewManager(context));
        list.add(new TuiADobberViewManager());
        list.add(new TuiASplashViewManager());
        list.add(new TuiACustomViewManager(context));
        list.add(new TuiATextLinkManager());
        return list;
    }
}
