package com.velnorex;

import android.app.Activity;

/**
 * The plain screen that the module's test() opens.
 */
public class TestActivity extends Activity {
}
