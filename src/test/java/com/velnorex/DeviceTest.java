/*
 * Checks device info, notification settings, the navigation bar and the badge through JsBridge.
 * setUp gives the telephony shadow a device id, so a granted read can be told apart from an empty
 * answer. Answers are read from bridge.received, and side effects are read from the Robolectric
 * shadows.
 */
package com.velnorex;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Device info and settings, through the module as MainApplication's package creates it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private JsBridge bridge;
    private Context app;

    @Before
    public void setUp() throws Exception {
        bridge = new JsBridge(new Intent());
        app = bridge.activity.getApplication();
        // Every test sets the device id, but only a test that holds READ_PHONE_STATE should see it
        // in the answer.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
    }

    /**
     * Expects exactly one callback answer, strips its "ok: " prefix and parses the rest as JSON;
     * no answer or a second answer fails here.
     */
    private JSONObject deviceInfo() {
        assertEquals(1, bridge.received.size());
        return JSON.parseObject(bridge.received.get(0).substring("ok: ".length()));
    }

    @Test
    public void deviceInfoWithPhoneStatePermission() throws Exception {
        // The permission is granted before the call, so no request is made and the answer comes at
        // once.
        shadowOf(bridge.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        bridge.call("getDeviceInfo");
        JSONObject info = deviceInfo();
        assertEquals("android", info.getString("platform"));
        assertEquals(Build.BRAND, info.getString("platform_vender"));
        assertEquals(Build.MODEL, info.getString("platform_model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("platform_version"));
        assertEquals("861234567890123", info.getString("platform_imei"));
        // SystemUtil.getChannel reads UMENG_CHANNEL from the manifest meta-data, so "official" is
        // that manifest value; app_version is the package's versionName.
        assertEquals("official", info.getString("channel"));
        assertEquals("1.0", info.getString("app_version"));
    }

    @Test
    public void deviceInfoAfterRefusalHasEmptyImei() throws Exception {
        // Without the grant, the call asks for READ_PHONE_STATE under 1001 and waits for the
        // answer before it replies.
        bridge.call("getDeviceInfo");
        assertEquals(1001, shadowOf(bridge.activity).getLastRequestedPermission().requestCode);
        bridge.answer(false);
        JSONObject info = deviceInfo();
        // After the refusal the IMEI is empty, even though the device has an id; the other fields
        // are still filled.
        assertEquals("", info.getString("platform_imei"));
        assertEquals("official", info.getString("channel"));
    }

    @Test
    public void deviceInfoAfterAnEarlierRefusalAnswersAtOnce() throws Exception {
        // A rationale flag of true marks an earlier refusal, and in that case the call answers at
        // once without asking again.
        shadowOf(bridge.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        bridge.call("getDeviceInfo");
        assertNull(shadowOf(bridge.activity).getLastRequestedPermission());
        assertEquals("", deviceInfo().getString("platform_imei"));
    }

    @Test
    public void notificationPermissionAsTheSystemSays() throws Exception {
        bridge.call("checkNotificationPermission");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        bridge.call("checkNotificationPermission");
        // Notifications start out enabled, so the first answer is true; after the shadow disables
        // them, the second answer is false.
        assertEquals(Arrays.asList("ok: true", "ok: false"), bridge.received);
    }

    @Test
    public void setNotificationPermissionOpensTheAppsNotificationSettings() throws Exception {
        bridge.call("setNotificationPermission");
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        // NotificationUtils picks this action only from API 26 on, so this check holds only when
        // the test SDK is 26 or newer.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.velnorex", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void navigationBarOnlyWithoutHardwareKeys() throws Exception {
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        bridge.call("hasNavigationBar");
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        bridge.call("hasNavigationBar");
        // The second answer is true, so under Robolectric deviceHasKey(KEYCODE_BACK) reports false
        // and the menu key alone decides.
        assertEquals(Arrays.asList("ok: false", "ok: true"), bridge.received);
    }

    @Test
    public void badgeCountReachesTheLauncher() throws Exception {
        // JsBridge parses "5" into whichever int or double parameter the method declares.
        bridge.call("setBadgeCount", "5");
        List<Intent> broadcasts = shadowOf(bridge.activity.getApplication()).getBroadcastIntents();
        // Takes the last broadcast, because the list also holds anything the app sent before this
        // call.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals("com.velnorex", badge.getStringExtra("badge_count_package_name"));
        // The class name comes from the package's launch intent, which names MainActivity as the
        // launcher.
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }
}
