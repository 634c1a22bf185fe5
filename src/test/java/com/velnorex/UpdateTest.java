/*
 * Follows the update path. canDownload checks storage permission. download enqueues an APK request
 * with DownloadManager, unless external storage is missing. The completion broadcast then reaches
 * the install step, which asks for leave to install packages, opens the settings screen on refusal
 * and finally checks the archive. The shadows record each outcome: requests, toasts and started
 * activities.
 */
package com.velnorex;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Updates: storage permission, the APK download and what happens when it completes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private JsBridge bridge;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        bridge = new JsBridge(new Intent());
        // This shadow records every request enqueued with the activity's DownloadManager.
        downloads = shadowOf((DownloadManager) bridge.activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void canDownloadByStoragePermission() throws Exception {
        shadowOf(bridge.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted, the call answers true at once.
        bridge.call("canDownload");
        shadowOf(bridge.activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.call("canDownload");
        // After the denial, the call asks under 1005, and the refusal yields false.
        assertEquals(1005, shadowOf(bridge.activity).getLastRequestedPermission().requestCode);
        bridge.answer(false);
        assertEquals(Arrays.asList("ok: true", "ok: false"), bridge.received);
    }

    @Test
    public void downloadWithoutStorageOnlyWarns() throws Exception {
        // When external storage is unmounted, nothing is enqueued and only a toast warns the user.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        bridge.call("download", "2.1", "Fixes");
        assertEquals(0, downloads.getRequestCount());
        assertEquals("存储空间不足，无法下载更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadRequestsTheApkThenInstallsOnCompletion() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge.call("download", "2.1", "Fixes");
        DownloadManager.Request request = downloads.getRequest(0);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        // The version gets a "v" prefix and the channel comes from SystemUtil.getChannel, so "2.1"
        // becomes version=v2.1&channel=official.
        assertEquals("https://www.download.example/sys/app_sys/downloadApk.do?version=v2.1&channel=official", shadowRequest.getUri().toString());
        assertEquals("Fixes", shadowRequest.getDescription());
        assertEquals("application/vnd.android.package-archive", shadowRequest.getMimeType());
        // The APK goes somewhere under the external storage directory, which is why mounted
        // storage is required.
        assertTrue(shadowRequest.getDestination().getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));

        // The download completes without leave to install packages: asked under 1006, refused.
        shadowOf(bridge.activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // The broadcast reaches the DownloadReceiver that download() registered; idling the looper
        // runs its onReceive.
        bridge.activity.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1006, shadowOf(bridge.activity).getLastRequestedPermission().requestCode);
        bridge.answer(false);
        ShadowActivity.IntentForResult settings = shadowOf(bridge.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // After the refusal, the unknown-sources settings screen is started for a result under
        // 10000, the code that onActivityResult is then called with.
        assertEquals(10000, settings.requestCode);

        // Back from the settings screen, still without leave, then with it.
        bridge.context.onActivityResult(bridge.activity, 10000, Activity.RESULT_CANCELED, null);
        // When the user returns still without leave, the install stops with a toast.
        assertEquals("无权限安装未知来源的应用", ShadowToast.getTextOfLatestToast());
        shadowOf(bridge.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // With leave granted, the install goes on to the signature check, which produces the last
        // toast.
        bridge.context.onActivityResult(bridge.activity, 10000, Activity.RESULT_OK, null);
        // Robolectric reads no signed archive, so the signatures can't be matched with the app's.
        assertEquals("安装包校验失败，无法安装更新", ShadowToast.getTextOfLatestToast());
    }
}
