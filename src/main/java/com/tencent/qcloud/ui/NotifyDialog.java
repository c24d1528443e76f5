package com.tencent.qcloud.ui;

import android.support.v4.app.DialogFragment;

/**
 * 提示对话框
 */
public class NotifyDialog extends DialogFragment {
}
