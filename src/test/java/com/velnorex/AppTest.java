/*
 * Runs the module's plain calls under Robolectric through JsBridge, which starts a MainActivity
 * and invokes @ReactMethods by name. Each test reads the outcome from one of four places: the
 * texts its callbacks recorded, the next activity started, the last permission request, or the
 * latest dialog. setUp gives every test a fresh bridge with an empty launch intent, and a test
 * that needs launch extras builds its own.
 */
package com.velnorex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velnorex.react.MQBaseModule;
import com.velnorex.react.NativeInterfacePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start and its plain calls, each through the module as MainApplication's package creates it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        bridge = new JsBridge(new Intent());
    }

    /**
     * Takes the oldest recorded activity start off the shadow's queue, so two calls return two
     * different intents; it is null when nothing was started.
     */
    private Intent started() {
        return shadowOf(bridge.activity).getNextStartedActivity();
    }

    @Test
    public void testOpensTestActivityDeclaredInTheManifest() throws Exception {
        bridge.call("test");
        Intent intent = started();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        // A non-null resolve shows that TestActivity has a manifest entry; a class that only
        // exists in code would not resolve.
        assertNotNull(bridge.activity.getPackageManager().resolveActivity(intent, 0));
    }

    @Test
    public void launchingPushReachesJsOnce() throws Exception {
        // Replaces the setUp bridge so MainActivity starts with extras, which it copies into a
        // JSONObject held by MainApplication.
        bridge = new JsBridge(new Intent().putExtra("type", "order").putExtra("id", "42"));
        bridge.call("getLaunchingPush");
        bridge.call("getLaunchingPush");
        // The first call receives the push as JSON and the second receives null, so reading the
        // push hands it out only once.
        assertEquals(Arrays.asList("ok: {\"id\":\"42\",\"type\":\"order\"}", "ok: null"), bridge.received);
    }

    @Test
    public void getPermissionAsksForPhoneState() throws Exception {
        bridge.call("getPermission");
        // The shadow records the request code and the permission names; only the first name is
        // checked.
        assertEquals(1002, shadowOf(bridge.activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(bridge.activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void locationPermissionGrantedHeldOrAskedAndDeniedOrInterrupted() throws Exception {
        // With both location permissions held, the first call answers granted without asking.
        shadowOf(bridge.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.call("checkDevicePermission");
        shadowOf(bridge.activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.call("checkDevicePermission");
        assertEquals(1000, shadowOf(bridge.activity).getLastRequestedPermission().requestCode);
        // The refusal is delivered the way ReactActivity delivers it, which produces the second
        // answer, denied.
        bridge.answer(false);
        // An interrupted request delivers empty results, a refusal.
        bridge.call("checkDevicePermission");
        bridge.activity.onRequestPermissionsResult(1000, new String[0], new int[0]);
        bridge.controller.pause().resume();
        // One answer per call, in call order: the held case, the refused case, then the
        // interrupted case.
        assertEquals(Arrays.asList("ok: granted", "ok: denied", "ok: denied"), bridge.received);
    }

    @Test
    public void doVerifyOpensAlipayWithTheEncodedUrl() throws Exception {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.alipay.example";
        alipay.activityInfo.name = "Verify";
        shadowOf(bridge.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        bridge.call("doVerify", "https://a.example/v?id=1");
        // The page URL is percent-encoded into the url parameter: ':' becomes %3A, '/' becomes
        // %2F, '?' becomes %3F and '=' becomes %3D.
        assertEquals("alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fa.example%2Fv%3Fid%3D1", started().getDataString());
    }

    @Test
    public void doVerifyWithoutAlipayOffersItsSite() throws Exception {
        bridge.call("doVerify", "https://a.example/v");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.alipay.com", started().getDataString());
    }

    @Test
    public void sendEventEmitsOnDeviceEventEmitter() {
        // Collects the arguments of every call made on the emitter proxy.
        final List<Object> emitted = new ArrayList<>();
        // Stands in for RN's JS module registry, which RN's host sets up: the emitter records the event.
        ReactApplicationContext context = new ReactApplicationContext(bridge.activity.getApplication()) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Every method of the proxy appends its arguments to emitted, so the event name
                // and the payload can be compared directly.
                return jsInterface.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{jsInterface},
                        (proxy, method, args) -> emitted.addAll(Arrays.asList(args))));
            }
        };
        JavaOnlyMap params = JavaOnlyMap.of("id", "42");
        ((MQBaseModule) new NativeInterfacePackage().createNativeModules(context).get(0)).sendEvent("pushArrived", params);
        // The same map instance must arrive, preceded by the event name, so sendEvent passes the
        // payload through unchanged.
        assertEquals(Arrays.<Object>asList("pushArrived", params), emitted);
    }
}
