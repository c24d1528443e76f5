/*
 * Builds the JSON text of a custom group system message. setContent stores the text and returns
 * the builder for chaining, and createJsonString wraps it with the fixed type "System_Group".
 */
package com.tencent.qcloud.timchat.ui.group;

import com.synero.strongim.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于自定义与群相关的系统消息
 */
public class GroupCustomMsgBuilder {

    private String content;

    public GroupCustomMsgBuilder setContent(String content) {
        this.content = content;
        //群相关的通知消息
        return this;
    }


    public String createJsonString() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "System_Group");
            // If setContent was never called, content is null and JSONObject.put removes the key,
            // so only "type" is written.
            data.put("content", content);
            LogUtils.d("GroupCustomMsgBuilder", "自定义系统消息：" + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
