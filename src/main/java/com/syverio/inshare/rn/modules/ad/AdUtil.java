/*
 * Connects an ad SDK's slot settings and event names to React Native, and measures the screen for
 * sizing ads. buildAdSlotByParam turns a JS option map into an AdSlot. The two event-map methods
 * register the bubbling event names that dispatchUiEvent fires on a view, while sendEvent emits
 * global events. getHeight combines getRealHeight, hasNotchScreen, getStatusBarHeight and px2dip
 * to give the screen height in dp, optionally after hiding the navigation bar. hasNotchScreen
 * tries several vendor probes, each of which gives false when its probe is missing or fails.
 */
package com.syverio.inshare.rn.modules.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.syverio.inshare.hs_rn_utils.Hs_Map;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AdUtil {
    public static String LogTag = "ttAd";

    public static int floatToInt(float f) {
        // Math.round rounds halves upward: 2.5f gives 3 and -2.5f gives -2.
        return Math.round(f);
    }

    public static void dispatchUiEvent(View view, String type, WritableMap params) {
        // The cast needs a view created with a ReactContext. The event goes to the JS component
        // for this view's id, so its type must be one of the names registered in the event maps
        // below.
        ReactContext reactContext = (ReactContext) view.getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), type, params);
    }

    /**
     * The event is global, not tied to a view: every JS listener subscribed to eventName receives
     * params.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public static AdSlot buildAdSlotByParam(ReadableMap param, float width, float height) {
        Hs_Map params = new Hs_Map(param);

        // required
        String codeId = params.optString("codeId");
        // Without a codeId nothing is built and null is returned, so every caller must handle a
        // null slot.
        if (TextUtils.isEmpty(codeId)) {
            return null;
        }
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(codeId);

        // express
        if (params.optBoolean("isExpress", true)) {
            // Express size is set unless isExpress is false. A "width" or "height" entry in the
            // map overrides the passed width and height, which serve only as defaults. For
            // example, a passed width of 360 with no "width" key gives 360.
            adSlotBuilder.setExpressViewAcceptedSize((float) params.optDouble("width", width), (float) params.optDouble("height", height));
        }

        // optional
        if (param.hasKey("adCount")) adSlotBuilder.setAdCount(params.optInt("adCount", 1));
        adSlotBuilder.setSupportDeepLink(params.optBoolean("supportDeepLink", true));
        if (param.hasKey("adLoadSeq")) adSlotBuilder.setAdloadSeq(params.optInt("adLoadSeq", 1));
        if (param.hasKey("primeRit")) adSlotBuilder.setPrimeRit(params.optString("primeRit"));
        if (param.hasKey("autoPlay")) adSlotBuilder.setIsAutoPlay(params.optBoolean("autoPlay"));
        if (param.hasKey("mediaExtra")) adSlotBuilder.setMediaExtra(params.optString("mediaExtra"));
        if (param.hasKey("nativeAdType")) adSlotBuilder.setNativeAdType(params.optInt("nativeAdType"));
        if (param.hasKey("orientation")) adSlotBuilder.setOrientation(params.optInt("orientation", 1));
        if (param.hasKey("rewardAmount")) adSlotBuilder.setRewardAmount(params.optInt("rewardAmount", 1));
        if (param.hasKey("rewardName")) adSlotBuilder.setRewardName(params.optString("rewardName"));
        if (param.hasKey("userId")) adSlotBuilder.setUserID(params.optString("userId"));

        // Image size is applied only when both keys are present; either key alone is ignored.
        if (param.hasKey("imgWidth") && param.hasKey("imgHeight")) {
            adSlotBuilder.setImageAcceptedSize(params.optInt("imgWidth"), params.optInt("imgHeight"));
        }

        return adSlotBuilder.build();
    }

    /**
     * Adds the express feed ad's events to the given map, or to a new one when it is null, and
     * returns it. Each entry maps a native top-prefixed name to the bubbled JS prop it fires; for
     * example, topAdClicked calls onAdClicked. Entries already in the map under the same names are
     * replaced.
     */
    public static Map getNativeExpressEventMap(Map map) {
        if (map == null) {
            map = MapBuilder.newHashMap();
        }
        map.put("topTTAdLoadError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdLoadError")));
        map.put("topAdLoaded", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdLoaded")));
        map.put("topAdClicked", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdClicked")));
        map.put("topAdShow", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdShow")));
        map.put("topAdRenderFail", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdRenderFail")));
        map.put("topAdRenderSuccess", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdRenderSuccess")));

        map.put("topAdDownIdle", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownIdle")));
        map.put("topAdDownActive", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownActive")));
        map.put("topAdDownPaused", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownPaused")));
        map.put("topAdDownFailed", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownFailed")));
        map.put("topAdDownInstalled", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownInstalled")));
        map.put("topAdDownFinished", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownFinished")));

        map.put("topAdDislikeSelected", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDislikeSelected")));
        map.put("topAdDislikeCancel", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDislikeCancel")));
        map.put("topAdDislikeRefuse", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDislikeRefuse")));
        return map;
    }

    /**
     * Same shape for splash ads: timeout, skip, time-over and go-main events replace the render
     * and dislike events. Note that topAdTimeout maps to onTimeout, without the Ad prefix.
     */
    public static Map getSplashExpressEventMap(Map map) {
        if (map == null) {
            map = MapBuilder.newHashMap();
        }
        map.put("topTTAdLoadError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdLoadError")));
        map.put("topAdLoaded", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdLoaded")));
        map.put("topAdTimeout", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onTimeout")));
        map.put("topAdClicked", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdClicked")));
        map.put("topAdShow", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdShow")));
        map.put("topAdSkip", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdSkip")));
        map.put("topAdTimeOver", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdTimeOver")));

        // dl
        map.put("topAdDownIdle", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownIdle")));
        map.put("topAdDownActive", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownActive")));
        map.put("topAdDownPaused", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownPaused")));
        map.put("topAdDownFailed", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownFailed")));
        map.put("topAdDownInstalled", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownInstalled")));
        map.put("topAdDownFinished", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onAdDownFinished")));

        map.put("topGoMain", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onGoMain")));
        return map;
    }

    public static float getScreenWidthDp(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        scale = scale <= 0 ? 1.0F : scale;
        // A density of zero or less is treated as 1. The 0.5 is added but not truncated, so 1080
        // px at density 3 gives 360.5.
        return context.getResources().getDisplayMetrics().widthPixels / scale + 0.5F;
    }

    public static float getHeight(Activity activity, Boolean hideMenu) {
        // hideMenu is a Boolean object, so passing null throws when it is unboxed here.
        if (hideMenu) {
            hideBottomUIMenu(activity);
        }

        // The real height includes the system bars. On a notched screen the status bar is
        // subtracted before converting: 2340 px minus 90 px at density 3 gives 750 dp.
        int screenHeightPx = getRealHeight(activity);
        float dpheight;

        if (hasNotchScreen(activity)) {
            int statusBarHeightPx = (int) getStatusBarHeight(activity);
            // 有刘海时减去状态栏高度
            dpheight = px2dip(activity, screenHeightPx - statusBarHeightPx);
        } else {
            dpheight = px2dip(activity, screenHeightPx);
        }

        return dpheight;
    }

    public static void hideBottomUIMenu(Activity activity) {
        //隐藏虚拟按键，并且全屏
        if (activity == null) return;
        try {
            // Above Honeycomb and below KitKat only the navigation bar is hidden; at Honeycomb and
            // below nothing changes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = activity.getWindow().getDecorView();
                // The layout flags let content extend under the hidden bars, and IMMERSIVE keeps
                // the navigation bar hidden during interaction.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(uiOptions);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getRealHeight(Context context) {
        // getRealMetrics, available from API 17, counts the system decorations. Older versions
        // fall back to getMetrics, which leaves them out, so the height can be smaller there.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static float getStatusBarHeight(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        // The platform's status_bar_height dimension is looked up by name; the result stays 0 when
        // the resource id is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        float statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 110
        // px at density 3 is 36.67, plus 0.5 gives 37.17, cast to 37.
        return (int) (pxValue / (scale <= 0 ? 1.0F : scale) + 0.5f);
    }

    //是否有刘海屏
    public static boolean hasNotchScreen(Activity activity) {
        // The probes short-circuit, stopping at the first one that reports a notch. The MIUI
        // property must equal exactly 1, and it is read only on MIUI.
        return getInt("ro.miui.notch", activity) == 1 ||
                hasNotchAtHuawei(activity) ||
                hasNotchAtOPPO(activity) ||
                hasNotchAtVivo(activity) ||
                isAndroidPHasNotch(activity);
    }

    //android p判断是否是刘海屏
    public static boolean isAndroidPHasNotch(Activity activity){
        boolean ret = false;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P) {
            try {
                // Calls getDisplayCutout by reflection on the decor view's root insets. Those
                // insets are null before the view is attached, and invoking an instance method on
                // null throws, which is caught and gives false. A null cutout also gives false.
                Class<?> windowInsets = Class.forName("android.view.WindowInsets");
                Method getDisplayCutout = windowInsets.getMethod("getDisplayCutout");
                if (getDisplayCutout.invoke(activity.getWindow().getDecorView().getRootWindowInsets()) != null){
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int getInt(String key, Activity activity) {
        int ret = 0;
        // Only on MIUI does this read the property through the hidden
        // SystemProperties.getInt(String, int), with 0 as the default. Elsewhere, and on the
        // caught reflection errors, it returns 0.
        if (isMiui()) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
                //参数类型
                Class<?>[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = systemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = key;
                params[1] = 0;
                ret = (int) getInt.invoke(systemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 华为刘海屏判断
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            @SuppressLint("PrivateApi")
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked through reflection. Any Throwable, such as a missing
            // class on other devices, gives false.
            return (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }

    //vivo
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    public static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class<?> ftFeature = classLoader.loadClass("android.util.FtFeature");
            @SuppressLint("PrivateApi")
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH is passed to isFeatureSupport through reflection; any failure, including
            // a missing class, gives false.
            return (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable e) {
            return false;
        }
    }

    //OPPO
    public static boolean hasNotchAtOPPO(Context context) {
        // A plain feature query that returns false on any device not declaring the feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isMiui() {
        try {
            // Class.forName either returns a class or throws, so the result is true exactly when
            // this class can be loaded.
            final Class<?> miuiBuildClass = Class.forName("miui.os.Build");
            if (miuiBuildClass != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
