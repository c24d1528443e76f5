/*
 * Builds the JSON payload of the custom message that tells the other IM side a session id, with
 * type System_Passthrough plus the content and sessionid values set through the chained setters.
 */
package com.tencent.qcloud.timchat.rtx;

import com.synero.strongim.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传递给IM端的 RTX sessionid的 自定义消息
 */
public  class RTXSecctionidCustomMsgBuilder {
    private String content;
    private String secctionid;

    public  RTXSecctionidCustomMsgBuilder setContent(String  content) {
        this.content=content;
        return this;
    }
    public  RTXSecctionidCustomMsgBuilder setSecctionid(String  secctionid) {
        this.secctionid=secctionid;
        return this;
    }

    public  String createJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "System_Passthrough");
            jsonObject.put("content", content);
            jsonObject.put("sessionid", secctionid);
            LogUtils.d("RTXSecctionidCustomMsgBuilder","自定义系统消息："+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
