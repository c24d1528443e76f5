package com.tencent.qcloud.ui;

/**
 * 拦截事件回调接口
 */
public interface OnIntercept {
    /**
     * 拦截回调接口
     * @return 是否拦截
     */
    boolean onIntercept();
}
