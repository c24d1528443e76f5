/*
 * Starts TLS setup with the application context, so the helpers never receive a short-lived
 * context such as an Activity.
 */
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/**
 * 初始化TLS登录服务
 */
public class TlsBusiness {

    private TlsBusiness() {
    }

    public static void init(Context context) {
        TLSService.getInstance().initTlsSdk(context.getApplicationContext());
    }
}
