/*
 * Lets one activity draw under a translucent status bar and moves chosen views down by the bar's
 * height. setStatubarStyle must run first, because setStabuTopPadding checks the window flag and
 * does nothing when the flag is absent.
 */
package com.tencent.qcloud.timchat.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.synero.strongim.R;

/**
 * 沉浸式状态栏：内容延伸到状态栏下时，标题栏留出状态栏的高度
 */
public class StatuBarUtil {

    private Activity activity;

    public StatuBarUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 状态栏透明，界面延伸到状态栏下
     */
    public void setStatubarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏透明时给 view 顶部加上状态栏的高度
     */
    public void setStabuTopPadding(View view) {
        if (activity == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        // The tag marks a view as already padded, so repeated calls do not add the height again:
        // with a top padding of 8 and a 72px bar, the first call gives 80 and later calls keep 80.
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0 || view.getTag(R.id.statusbar_padded) != null) {
            return;
        }
        //同一个 view 只加一次
        view.setTag(R.id.statusbar_padded, Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension; if the lookup fails the id is 0 and no
        // padding is added.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
