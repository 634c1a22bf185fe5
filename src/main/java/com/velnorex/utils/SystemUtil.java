package com.velnorex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and install facts reported to JS by getDeviceInfo and used to build the download URL.
 */
public class SystemUtil {
    private Context context;

    public SystemUtil(Context context) {
        this.context = context;
    }

    public String getPhoneBrand() {
        return Build.BRAND;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device id; callers hold READ_PHONE_STATE. Newer systems withhold it from ordinary apps,
     * and then it is empty.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String IMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String deviceId = telephonyManager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The install channel, the manifest's UMENG_CHANNEL.
     */
    public String getChannel() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String VersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
