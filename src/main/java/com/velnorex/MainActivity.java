package com.velnorex;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactActivity;

/**
 * The launcher. A push that opens the app arrives as the extras of the starting intent; they are
 * kept in MainApplication until JS asks for them.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "velnorex";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            JSONObject push = new JSONObject();
            for (String key : extras.keySet()) {
                push.put(key, extras.get(key));
            }
            ((MainApplication) getApplication()).setLaunchingPush(push);
        }
    }
}
