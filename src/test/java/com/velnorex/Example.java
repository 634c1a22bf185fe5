package com.velnorex;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: mvn -q test -Dtest=Example -Djs="<method> <arg> ..." calls the module as
 * JS would and prints what its callbacks receive, the activity started and the permissions asked.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        String[] js = System.getProperty("js", "checkNotificationPermission").trim().split("\\s+");
        JsBridge bridge = new JsBridge(new Intent());
        bridge.call(js[0], Arrays.copyOfRange(js, 1, js.length));
        for (String line : bridge.received) {
            System.out.println(line);
        }
        ShadowActivity activity = shadowOf(bridge.activity);
        Intent started = activity.getNextStartedActivity();
        if (started == null) {
            started = shadowOf(bridge.activity.getApplication()).getNextStartedActivity();
        }
        if (started != null) {
            System.out.println("started: " + started);
        }
        if (activity.getLastRequestedPermission() != null) {
            System.out.println("requested: " + Arrays.toString(activity.getLastRequestedPermission().requestedPermissions)
                    + " under " + activity.getLastRequestedPermission().requestCode);
        }
    }
}
