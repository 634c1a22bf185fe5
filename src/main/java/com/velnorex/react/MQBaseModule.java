/*
 * Base React Native module that routes activity results into an overridable onActivityResult hook,
 * emits named events to JavaScript, and holds one static success callback and one static error
 * callback shared by every subclass instance.
 */
package com.velnorex.react;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MQBaseModule extends ReactContextBaseJavaModule {
    protected ReactApplicationContext context;
    private ImageActivityEventListener   mActivityEventListener;

    /**
     * Static, so every module instance reads and overwrites the same pair; a React Native callback
     * may be invoked only once, so each stored callback must be replaced before another reply is
     * sent.
     */
    public static Callback successBack, errorBack;

    public MQBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;


        // The adapter forwards every activity result to this.onActivityResult, so subclasses
        // override that method instead of registering their own listener.
        mActivityEventListener  = new ImageActivityEventListener(reactContext,   new ActivityResultInterface() {
            @Override
            public void callback(int requestCode, int resultCode, Intent data) {
                onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public String getName() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void sendEvent(String eventName, @Nullable WritableMap params) {
        // Goes through RCTDeviceEventEmitter, where JavaScript listeners subscribe by eventName;
        // params may be null.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Does nothing when no callback has been stored.
     */
    public static void takeSuccessBack(Object... objects) {
        if (successBack != null) {
            successBack.invoke(objects);
        }
    }

    public static void takeErrorBack(Object... objects) {
        if (errorBack != null) {
            errorBack.invoke(objects);
        }
    }
}
