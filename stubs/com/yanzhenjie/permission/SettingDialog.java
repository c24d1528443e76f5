// Stand-in for AndPermission 1.0.x: the dialog that sends the user to the app's system settings.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {
    private final Activity mActivity;
    private final int mRequestCode;

    SettingDialog(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setTitle("权限申请失败")
                .setMessage("您拒绝了我们必要的一些权限，请在设置中授权！")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, mRequestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
