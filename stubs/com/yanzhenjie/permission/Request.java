// Stand-in for AndPermission 1.0.x: one permission request of an Activity.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Request implements Rationale {
    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions = new String[0];
    private RationaleListener mRationaleListener;

    Request(Activity activity) {
        mActivity = activity;
    }

    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    /**
     * Asks the system for the denied permissions (after the rationale, when one is due); when all are
     * already granted, or before Android 6, the Activity gets its result at once.
     */
    public void send() {
        List<String> denied = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            }
        }
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final int[] results = new int[mPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(mActivity, mPermissions[i]);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mActivity.onRequestPermissionsResult(mRequestCode, mPermissions, results);
                }
            });
        } else if (showRationale && mRationaleListener != null) {
            mRationaleListener.showRequestPermissionRationale(mRequestCode, this);
        } else {
            resume();
        }
    }

    @Override
    public void resume() {
        ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
    }
}
