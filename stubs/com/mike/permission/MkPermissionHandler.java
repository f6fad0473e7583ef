// Stand-in for the outside permission library com.mike.permission, which can't be had here: asks Android
// for permissions and hands the answer, passed on by the activity, to the caller's callback.
package com.mike.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.mike.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MkPermissionHandler {
    private static final int REQUEST_CODE = 7101;
    private static final MkPermissionHandler instance = new MkPermissionHandler();
    private Map<String, String> tips;
    private IMkPermissionCallback callback;

    public static MkPermissionHandler getInstance() {
        return instance;
    }

    public boolean checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> tips, IMkPermissionCallback callback) {
        this.tips = tips;
        this.callback = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                refused.add(permissions[i]);
                Toast.makeText(activity, tips.get(permissions[i]), Toast.LENGTH_LONG).show();
            }
        }
        callback.onGranted(granted);
        callback.onRefused(refused);
        if (refused.isEmpty()) {
            callback.onAllGranted();
        }
        callback = null;
    }
}
