package com.velnorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnorex.react.NativeInterfaceModule;

/**
 * Registered by download() for the download-complete broadcast; hands the finished APK on to be
 * installed.
 */
public class DownloadReceiver extends BroadcastReceiver {
    private NativeInterfaceModule.DownloadApk downloadApk;

    public DownloadReceiver(NativeInterfaceModule.DownloadApk downloadApk) {
        this.downloadApk = downloadApk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        downloadApk.installNormal();
    }
}
