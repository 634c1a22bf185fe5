package com.velnorex;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.umeng.commonsdk.UMConfigure;
import com.velnorex.react.NativeInterfacePackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: hosts React Native with the app's own package, starts Umeng analytics and
 * keeps the push that launched the app until JS reads it.
 */
public class MainApplication extends Application implements ReactApplication {
    private static Application myApplication;
    private JSONObject launchingPush;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new NativeInterfacePackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // Reads UMENG_APPKEY and UMENG_CHANNEL from the manifest.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static Application getMyApplication() {
        return myApplication;
    }

    public JSONObject getLaunchingPush() {
        return launchingPush;
    }

    public void setLaunchingPush(JSONObject launchingPush) {
        this.launchingPush = launchingPush;
    }
}
