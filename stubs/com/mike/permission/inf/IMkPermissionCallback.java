// Stand-in for the outside permission library's callback (com.mike.permission).
package com.mike.permission.inf;

import java.util.List;

public interface IMkPermissionCallback {
    void onGranted(List<String> grantedPermissions);

    void onRefused(List<String> deniedPermissions);

    void onAllGranted();
}
