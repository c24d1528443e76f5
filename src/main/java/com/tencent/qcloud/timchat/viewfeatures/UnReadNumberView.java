package com.tencent.qcloud.timchat.viewfeatures;

/**
 * 未读数量回调接口
 */
public interface UnReadNumberView {
    /**
     * 标记未读数量
     * @param number 新的未读数量
     */
    void markUnReadNumber(long number);
}
