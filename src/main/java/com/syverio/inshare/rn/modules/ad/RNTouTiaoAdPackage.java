/*
 * Gives React Native one native module, RNTouTiaoAdModule, and three ad view managers, each built
 * with the same application context. The module goes into a fixed-size list and the managers into
 * a growable one.
 */
package com.syverio.inshare.rn.modules.ad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.syverio.inshare.rn.modules.ad.views.AdExpressFlowManger;
import com.syverio.inshare.rn.modules.ad.views.AdNativeExpressManager;
import com.syverio.inshare.rn.modules.ad.views.RNExpressSplashManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the RNTouTiaoAd module together with the express and splash view managers.
 */
public class RNTouTiaoAdPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // Arrays.asList gives a fixed-size list, so nothing can be added to the module list later;
        // the view managers use an ArrayList instead.
        return Arrays.<NativeModule>asList(new RNTouTiaoAdModule(context));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // One instance per manager class, each holding the context passed in here; a new view type
        // only reaches JavaScript once its manager is added to this list.
        List<ViewManager> list = new ArrayList<>();
        list.add(new AdExpressFlowManger(context));
        list.add(new AdNativeExpressManager(context));
        list.add(new RNExpressSplashManager(context));
        return list;
    }
}
