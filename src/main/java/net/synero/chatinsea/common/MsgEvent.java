/*
 * Carries a bus message as an op string plus a key/value map, and wraps the default EventBus
 * instance so posting, sticky events and subscriber registration all go through one shared bus.
 * The MSG_ constants are the op strings defined here; a sender builds a MsgEvent with one, puts
 * extras and posts it, and a receiver can tell events apart by getOp and read extras by key.
 */
package net.synero.chatinsea.common;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MsgEvent {


    // 获取新消息
    public static final String MSG_get_new_message = "get_message";
    // 连接Wifi
    public static final String MSG_connect_wifi = "connect_wifi";
    // 断开Wifi
    public static final String MSG_not_connect_wifi = "not_connect_wifi";
    // 获取消息无授权
    public static final String MSG_get_message_no_auth = "get_message_no_auth";
    // 关掉登录弹窗
    public static final String MSG_dissmiss_login_dialog = "dissmiss_login_dialog";
    // 对话已读
    public static final String MSG_conversation_has_read = "conversation_has_read";
    // 重新打开定时获取消息线程
    public static final String MSG_retart_timed_get_message = "retart_timed_get_message";
    // 停止定时获取消息线程
    public static final String MSG_stop_timed_get_message = "stop_timed_get_message";
    // 发送在海上标志成功
    public static final String MSG_send_insea_flag_success = "send_insea_flag_success";
    // 关闭获取消息失败提示
    public static final String MSG_stop_show_notice_message_get_failed = "stop_show_notice_message_get_failed";




    private String op;
    /**
     * Raw map created in the constructor and never replaced, so put and get never see a null map;
     * values come back as Object and need a cast.
     */
    private HashMap params;

    public MsgEvent(String op) {
        this.op = op;
        params = new HashMap();
    }

    public String getOp() {
        return op;
    }

    public void put(String k, Object v) {
        params.put(k, v);
    }

    /**
     * Falls back to d only when the key is absent: after put("n", null), get("n", 5) returns null,
     * not 5.
     */
    public Object get(String k, Object d) {
        return params.containsKey(k) ? params.get(k) : d;
    }

    public Object get(String k) {
        return get(k, null);
    }

    public static void post(MsgEvent data) {
        EventBus.getDefault().post(data);
    }

    /**
     * EventBus keeps one sticky event per class, and every message here is a MsgEvent, so a new
     * sticky post replaces the previous one whatever its op.
     */
    public static void postSticky(MsgEvent data) {
        EventBus.getDefault().postSticky(data);
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void cancelEventDelivery(Object event) {
        EventBus.getDefault().cancelEventDelivery(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    public static Object getStickyEvent(Class eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
