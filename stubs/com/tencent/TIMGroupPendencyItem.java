// Stand-in for the IM SDK: a pending group request (no requests are kept yet).
package com.tencent;

public class TIMGroupPendencyItem {
}
