package com.velnorex;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Umeng keeps the context of its first start for the life of the process, as on a device, so this
 * class runs alone in its own JVM (surefire's reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        bridge = new JsBridge(new Intent());
    }

    @Test
    public void trackEventReachesUmengWithUserToken() throws Exception {
        bridge.call("trackEvent", "login", "token-7");
        // Umeng takes the event on a thread of its own, and stores what it took in its database
        // once the app leaves the screen and its process ends.
        idle(10);
        bridge.controller.pause();
        MobclickAgent.onKillProcess(bridge.activity);
        String event = null;
        for (int i = 0; i < 100 && event == null; i++) {
            idle(1);
            event = storedEvent("login");
        }
        assertTrue(event.contains("\"userToken\":\"token-7\""));
    }

    /** Lets Umeng's threads and the main looper run for as many tenths of a second. */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String storedEvent(String eventId) {
        File database = bridge.activity.getDatabasePath("ua.db");
        if (!database.exists()) {
            return null;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor events = db.rawQuery("select __s from __et where __e = ?", new String[]{eventId})) {
            return events.moveToFirst() ? events.getString(0) : null;
        }
    }
}
