/*
 * Carries one message bound for the RTX side; the send service turns it into JSON with Gson, so
 * each field name becomes a JSON key and the constructor is the only place values are set.
 */
package com.tencent.qcloud.timchat.rtx;

public class RTXChat {
    private String sessionid;
    private String tribeid;
    private String sender;
    private String receivers;
    private String content;
    private String msgtype;
    private String timesent;
    private String im_type;
    private static final String TENCENT_IM_TYPE="qcloud.im";
    private static final String appName="SCYC_IM";

    /**
     * Added to text content only when a one-to-one session id is newly created, while the image
     * and voice constants replace the content entirely.
     */
    public static final String RTX_TEXT_MSG_SUFFIX="\n— 发自"+appName+" http://app.example/install [点击安装APP查收RTX消息]";
    public static final String RTX_IMAGE_MSG_SUFFIX="[图片]请使用防汛云查看\n— 发自"+appName+" http://app.example/install [点击安装APP查收RTX消息]";
    public static final String RTX_VOICE_MSG_SUFFIX="[语音]请使用防汛云播放\n— 发自"+appName+" http://app.example/install [点击安装APP查收RTX消息]";

    public RTXChat(String sessionid,String tribeid, String sender, String receivers, String content, String msgtype, String timesent) {
        this.sessionid = sessionid;
        this.tribeid = tribeid;
        this.sender = sender;
        this.receivers = receivers;
        this.content = content;
        this.msgtype = msgtype;
        this.timesent = timesent;
        im_type=TENCENT_IM_TYPE;
    }
}
