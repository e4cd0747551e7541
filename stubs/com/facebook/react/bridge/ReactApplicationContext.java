// Stand-in for React Native's application context and, with it, the host: React Native's published
// builds need their native bridge, which does not load on a JVM. start() creates each package's
// modules and initializes them, call() reaches a module's @ReactMethod as JS would, every event
// emitted to JS is kept and logged, and onHostDestroy() reaches the lifecycle listeners.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final RCTNativeAppEventEmitter emitter = (eventName, data) -> {
        String event = data == null ? eventName : eventName + " " + data;
        Log.i("ReactNativeJS", "event " + event);
        events.add(event);
    };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void start(List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(this)) {
                modules.put(module.getName(), module);
            }
        }
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    /**
     * Calls the module's @ReactMethod of that name with these arguments, as JS would; for a method
     * whose last parameter is a Promise, returns what it resolved.
     */
    public Object call(String moduleName, String methodName, Object... args) throws ReflectiveOperationException {
        NativeModule module = modules.get(moduleName);
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean promised = types.length > 0 && types[types.length - 1] == Promise.class;
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && types.length == args.length + (promised ? 1 : 0)) {
                Object[] answer = new Object[1];
                Object[] params = Arrays.copyOf(args, types.length);
                if (promised) params[args.length] = (Promise) value -> answer[0] = value;
                method.invoke(module, params);
                return answer[0];
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    public <T> T getJSModule(Class<T> jsModule) {
        return jsModule.cast(emitter);
    }

    /** Every event emitted to JS so far: its name, then its data if it has any. */
    public List<String> getEvents() {
        return events;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostDestroy();
        }
    }
}
