package com.tencent.qcloud.timchat.model;

import com.tencent.TIMMessage;

/**
 * 按消息的第一个元素生成对应的消息
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getMessage(TIMMessage message) {
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
