// Stand-in for the IM SDK: how a member receives a group's messages.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    NotReceive, ReceiveAndNotify, ReceiveNotNotify
}
