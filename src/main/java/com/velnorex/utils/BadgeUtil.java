package com.velnorex.utils;

import android.content.Context;
import android.content.Intent;

public class BadgeUtil {

    /**
     * Sends the count for the app's launcher icon in the BADGE_COUNT_UPDATE broadcast that
     * launchers read.
     */
    public static void setBadgeCount(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
