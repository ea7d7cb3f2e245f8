package com.syverio.inshare.testhost;

import android.app.Activity;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the part of a React Native app for the library: loads packages as an app's package list
 * does, calls module methods and mounts views as JavaScript would, and records, in order, what
 * JavaScript receives (callbacks, promises, device events, view events). The JavaScript engine and
 * the JNI bridge can't run on a desktop JVM, so the bridge is a proxy that hands out recorders.
 */
public class ReactHost {
    /** One thing JavaScript received: kind is callback, resolve, reject, event or view. */
    public static final class Received {
        public final String kind;
        public final String name;
        /**
         * Zero for everything but view events; toString leaves it out then.
         */
        public final int viewTag;
        /**
         * For a callback, the single argument or else the whole argument array; for a promise, the
         * single argument or else a list.
         */
        public final Object data;

        Received(String kind, String name, int viewTag, Object data) {
            this.kind = kind;
            this.name = name;
            this.viewTag = viewTag;
            this.data = data;
        }

        /**
         * Throws ClassCastException unless data is a JavaOnlyMap.
         */
        public JavaOnlyMap map() {
            return (JavaOnlyMap) data;
        }

        @Override
        public String toString() {
            return kind + " " + name + (viewTag != 0 ? " #" + viewTag : "") + (data != null ? " " + data : "");
        }
    }

    public final List<Received> received = new ArrayList<>();
    public final ReactApplicationContext context;
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();
    public Activity activity;
    private ThemedReactContext themedContext;
    /**
     * Tags run 11, 12, ... in mount order, so a mounted view's tag is never the 0 that marks
     * entries other than view events.
     */
    private int nextTag = 11;

    public ReactHost() {
        // Fresco must be initialized before any Fresco-backed view is created.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Only getJSModule and getReactQueueConfiguration are answered; other methods return false
        // or null.
        context.initializeWithInstance(proxy(CatalystInstance.class, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getJSModule":
                    return jsModule((Class<?>) args[0]);
                case "getReactQueueConfiguration":
                    // Every queue runs its work at once on the caller's thread: the test's main thread.
                    MessageQueueThread queue = proxy(MessageQueueThread.class, (p, m, a) -> {
                        if (m.getName().equals("runOnQueue")) {
                            ((Runnable) a[0]).run();
                        }
                        // Boolean queries such as isOnThread answer true, so thread checks pass on
                        // the test thread.
                        return m.getReturnType() == boolean.class ? true : null;
                    });
                    // Every queue getter returns the same queue.
                    return proxy(ReactQueueConfiguration.class, (p, m, a) -> queue);
                default:
                    return method.getReturnType() == boolean.class ? false : null;
            }
        }));
    }

    /** Loads packages as an app's package list does; React Native refuses a module it can't map. */
    public ReactHost load(ReactPackage... packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // The descriptors are discarded; the call is made only for its check of each
                // method signature.
                new JavaModuleWrapper(null, new ModuleHolder(module)).getMethodDescriptors();
                module.initialize();
                // A later module with the same name replaces an earlier one; the same holds for
                // view managers.
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        return this;
    }

    /** Brings an activity of the given class to the foreground, as the app's screen. */
    public <T extends Activity> T resume(Class<T> activityClass) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        // Makes the activity the context's current activity, which modules reading it expect.
        context.onHostResume(activity);
        // Remade on each resume, so later mounts use the newest activity; before any resume it is
        // null.
        themedContext = new ThemedReactContext(context, activity);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // Null for an unknown name; a wrong T fails only where the result is used.
        return (T) modules.get(name);
    }

    /** Mounts a view of the named component with its props, as React Native's UI manager does. */
    @SuppressWarnings("unchecked")
    public <V extends View> V mount(String component, Object... props) {
        ViewManager manager = viewManagers.get(component);
        // Before any resume the themed context passed here is null and the view joins no window.
        V view = (V) manager.createView(nextTag++, themedContext, null, null, null);
        if (activity != null) {
            ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        }
        // Props go on after the view is added, so once an activity is resumed, setters see an
        // attached view.
        update(component, view, props);
        return view;
    }

    @SuppressWarnings("unchecked")
    public void update(String component, View view, Object... props) {
        if (props.length > 0) {
            // Props alternate key and value: ("color", "red", "size", 4) gives {color: red, size:
            // 4}.
            viewManagers.get(component).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        }
    }

    /** Sends a view command by the name JavaScript uses. */
    @SuppressWarnings("unchecked")
    public void command(String component, View view, String command, Object... args) {
        ViewManager manager = viewManagers.get(component);
        // A null commands map or an unknown command ends in a NullPointerException.
        Integer id = (Integer) manager.getCommandsMap().get(command);
        manager.receiveCommand(view, id, JavaOnlyArray.of(args));
    }

    public Callback callback(String name) {
        // One argument is recorded as itself; none or several as the Object[].
        return args -> received.add(new Received("callback", name, 0, args.length == 1 ? args[0] : args));
    }

    public Promise promise(String name) {
        return proxy(Promise.class, (proxy, method, args) -> {
            // Kind is the method name, resolve or reject; reject("E_X", "msg") is recorded as the
            // list [E_X, msg].
            received.add(new Received(method.getName(), name, 0, args.length == 1 ? args[0] : Arrays.asList(args)));
            return null;
        });
    }

    /** The last thing JavaScript received under that name, or null. */
    public Received last(String name) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).name.equals(name)) {
                return received.get(i);
            }
        }
        return null;
    }

    /**
     * In arrival order, repeats kept.
     */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (Received r : received) {
            names.add(r.name);
        }
        return names;
    }

    /** The view tags of what JavaScript received under that name, in order. */
    public List<Integer> tags(String name) {
        List<Integer> tags = new ArrayList<>();
        for (Received r : received) {
            if (r.name.equals(name)) {
                // Entries other than view events add 0.
                tags.add(r.viewTag);
            }
        }
        return tags;
    }

    private Object jsModule(Class<?> type) {
        if (type == RCTEventEmitter.class) {
            return proxy(type, (proxy, method, args) -> {
                // receiveEvent(targetTag, eventName, event); other methods, such as
                // receiveTouches, are not recorded.
                if (method.getName().equals("receiveEvent")) {
                    received.add(new Received("view", (String) args[1], (Integer) args[0], args[2]));
                }
                return null;
            });
        }
        if (type == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return proxy(type, (proxy, method, args) -> {
                // Every emitter method is recorded: the first argument is the event name, the
                // second, if any, the data.
                received.add(new Received("event", (String) args[0], 0, args.length > 1 ? args[1] : null));
                return null;
            });
        }
        // A module emitting to any other JS module fails the test here.
        throw new IllegalArgumentException("no JS module " + type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(ReactHost.class.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
