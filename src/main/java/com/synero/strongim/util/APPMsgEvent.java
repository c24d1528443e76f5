/*
 * An app-wide event made of an op string and an untyped key-value map, carried on the default
 * greenrobot EventBus. Subscribers tell events apart by comparing getOp with the MSG_ constants.
 * The static helpers wrap the default bus, so callers register, post and handle sticky events
 * through this one class. Payloads are read back with get and cast by the receiver.
 */
package com.synero.strongim.util;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 公用事件
 */

public class APPMsgEvent {
    // 音频面板切换 所需的 事件
    public static final String MSG_AUDIO_ANIMATION = "MSG_AUDIO_ANIMATION";
    // 通知面板切换 所需的 事件
    public static final String MSG_UINFORM_ANIMATION = "MSG_UINFORM_ANIMATION";
    //单聊界面重发消息
    public static final String MSG_RESEND_MESSAGE = "MSG_RESEND_MESSAGE";

    //单聊中发送消息到RTX
    public static final String MSG_SEND_MSG_TO_RTX="MSG_SEND_MSG_TO_RTX";
    //单聊中点击聊天对象头像返回
    public static final String MSG_CONTACTS_CLICK_BACK="MSG_CONTACTS_CLICK_BACK";

    //群聊中群成员列表交流得到的结果返回
    public static final String MSG_TRIBE_ALLMEMBER_BACK="MSG_TRIBE_ALLMEMBER_BACK";

    //msg 内容发生变化
    public static final String MSG_SEA_MESSAGE_REFRESH="MSG_SEA_MESSAGE_REFRESH";

    //msg 详情页过来的回执信息
    public static final String MSG_RECEIPTDETAILS_BACK="MSG_RECEIPTDETAILS_BACK";

    //发送联系人信息
    public static final String MSG_LOAD_CONTACTS_INFO = "MSG_LOAD_CONTACTS_INFO";

    public static final String MSG_OBJECT = "MSG_OBJECT";

    /**
     * This is a raw map, so values are plain Objects and the reader must know each key's type.
     */
    private HashMap params;
    private String op;

    /**
     * 构造函数
     *
     * @param op
     */
    public APPMsgEvent(String op) {
        this.op = op;
        this.params = new HashMap();
    }

    public String getOp() {
        return this.op;
    }

    public void put(String k, Object v) {
        this.params.put(k, v);
    }

    /**
     * containsKey is used, so a key stored with a null value returns null, not the default. For
     * example, after put("a", null), get("a", "x") returns null.
     */
    public Object get(String k, Object def_v) {
        return this.params.containsKey(k) ? this.params.get(k) : def_v;
    }

    public Object get(String k) {
        return this.get(k, null);
    }

    public static void post(APPMsgEvent data) {
        EventBus.getDefault().post(data);
    }

    /**
     * EventBus keeps one sticky event per class. Since every event here is an APPMsgEvent, each
     * sticky post replaces the previous one, whatever its op.
     */
    public static void postSticky(APPMsgEvent data) {
        EventBus.getDefault().postSticky(data);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * EventBus allows this only from inside a subscriber method running on the posting thread.
     */
    public static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    public static Object getStickyEvent(Class<?> eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }

}
