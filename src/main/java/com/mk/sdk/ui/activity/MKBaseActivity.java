/*
 * Base of the SDK screens: each permission result is passed on to the shared MkPermissionHandler,
 * so requests made through it from any subclass reach their callback.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;

import com.mike.permission.MkPermissionHandler;

public class MKBaseActivity extends Activity {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MkPermissionHandler.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
