// Stand-in for the IM SDK: log levels (the app stores the ordinal: keep the order).
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
