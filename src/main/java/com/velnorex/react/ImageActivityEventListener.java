/*
 * Registers itself for React activity events when constructed and passes each activity result to
 * the given ActivityResultInterface, without the Activity argument; new intents are ignored.
 */
package com.velnorex.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

public class ImageActivityEventListener implements ActivityEventListener {

    private ActivityResultInterface mCallback;

    public ImageActivityEventListener(ReactApplicationContext reactContext, ActivityResultInterface   activityResultInterface) {
        // Registration happens in the constructor, so creating the object is enough to start
        // receiving results.
        reactContext.addActivityEventListener(this);
        mCallback = activityResultInterface;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        mCallback.callback(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
