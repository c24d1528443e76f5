// Stand-in for the IM SDK: result of a request without a value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
