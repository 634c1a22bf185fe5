package com.velnorex;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does JS's part and no more: takes the module named "CustomNativeInterface" from the packages of
 * MainApplication's host, gives it a context whose current activity is a MainActivity, and calls
 * its @ReactMethods by name. Each Callback records what it receives as "ok: …" or "err: …".
 */
public class JsBridge {
    public final List<String> received = new ArrayList<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactApplicationContext context;
    public NativeModule module;

    public JsBridge(Intent launch) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device sets it; React Native's SoLoader needs it when MainActivity starts RN.
        application.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        context = new ReactApplicationContext(application);
        context.onHostResume(activity);
        ReactNativeHost host = ((ReactApplication) application).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object reactPackage : (List<?>) getPackages.invoke(host)) {
            // As RN does, a lazy package's modules are made only when JS asks for one of them.
            if (reactPackage instanceof LazyReactPackage) {
                continue;
            }
            for (NativeModule candidate : ((ReactPackage) reactPackage).createNativeModules(context)) {
                if ("CustomNativeInterface".equals(candidate.getName())) {
                    module = candidate;
                }
            }
        }
    }

    /** Calls the @ReactMethod, converting the arguments to its parameter types, then idles the main looper. */
    public void call(String name, String... args) throws Exception {
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                int next = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == Callback.class) {
                        final String label = i == types.length - 1 ? "ok: " : "err: ";
                        values[i] = (Callback) objects -> received.add(label + objects[0]);
                    } else if (types[i] == double.class) {
                        values[i] = Double.parseDouble(args[next++]);
                    } else if (types[i] == int.class) {
                        values[i] = Integer.parseInt(args[next++]);
                    } else {
                        values[i] = args[next++];
                    }
                }
                method.setAccessible(true);
                method.invoke(module, values);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + name);
    }

    /** The user's answer to the last permission request, delivered as ReactActivity delivers it. */
    public void answer(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
