// Stand-in for the IM SDK: kinds of message element.
package com.tencent;

public enum TIMElemType {
    Text, Image, Custom
}
