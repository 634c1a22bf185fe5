/*
 * Contract for receiving an activity result's request code, result code and returned data.
 */
package com.velnorex.react;

import android.content.Intent;

interface ActivityResultInterface {
    void  callback(int requestCode, int resultCode, Intent data);
}
