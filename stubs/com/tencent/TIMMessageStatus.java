// Stand-in for the IM SDK: where a message made here stands in sending.
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
