// Stand-in for AndPermission 1.0.x: shows why a permission is asked for.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
