/*
 * Sets the IM SDK's log level and then initialises the SDK with the given context, in that order.
 */
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

/**
 * 初始化IM SDK
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * @param logLevel 日志等级，TIMLogLevel 的序号
     */
    public static void start(Context context, int logLevel) {
        // logLevel is an ordinal into TIMLogLevel.values(); a value out of range throws
        // ArrayIndexOutOfBoundsException.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[logLevel]);
        TIMManager.getInstance().init(context);
    }
}
