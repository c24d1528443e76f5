/*
 * Callback telling the caller whether SDK initialisation succeeded or failed.
 */
package com.synero.strongim.login;

/**
 * Sdk初始化回调
 */
public interface SDKInitCallback {
    void onSuccess();

    void onFail();
}
