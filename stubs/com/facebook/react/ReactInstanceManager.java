/*
 * Stand-in for React Native (the JavaScript runtime is a host that cannot run on a JVM).
 * Only the members this app uses.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the React context and the native modules and view managers of the host's packages, as
 * React Native does at start, and calls module methods by name as the bridge does.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactNative";

    private final Context context;
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    public void onHostResume(Activity activity) {
        // This stub builds the context and modules synchronously on the first resume, while React
        // Native builds them on a background thread when the root view starts the application.
        if (currentReactContext == null) {
            currentReactContext = new ReactApplicationContext(context.getApplicationContext());
            currentReactContext.onHostResume(activity);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(currentReactContext)) {
                    // A later module with the same name silently replaces the earlier one in this
                    // stub, while React Native throws unless canOverrideExistingModule returns
                    // true.
                    nativeModules.put(module.getName(), module);
                }
                for (ViewManager viewManager : reactPackage.createViewManagers(currentReactContext)) {
                    viewManagers.put(viewManager.getName(), viewManager);
                }
            }
            Log.i(TAG, "Native modules: " + nativeModules.keySet());
            Log.i(TAG, "View managers: " + viewManagers.keySet());
        } else {
            currentReactContext.onHostResume(activity);
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return currentReactContext;
    }

    public Map<String, NativeModule> getNativeModules() {
        return nativeModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return viewManagers;
    }

    /** Calls the @ReactMethod of the named module, as the bridge does for a JavaScript call. */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                Log.i(TAG, "JS -> " + moduleName + "." + methodName);
                try {
                    method.invoke(module, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    }
}
