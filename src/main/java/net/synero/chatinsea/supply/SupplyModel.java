/*
 * Reads the category and area configuration, stored as JSON text in shared preferences under
 * "speccate" and "area", and sends a supply posting through SendMsg. Both getters return null when
 * nothing is stored or the stored text is not a JSON array. The exception is logged and swallowed,
 * so callers must handle null; the spinner adapters treat null as empty.
 */
package net.synero.chatinsea.supply;

import android.content.Context;

import net.synero.chatinsea.base.mvpbase.model.BaseModel;
import net.synero.chatinsea.callback.SendMsgCallback;
import net.synero.chatinsea.net.SendMsg;
import net.synero.chatinsea.util.SPUtils;

import org.json.JSONArray;

/**
 * Description: 发布供应界面 Model
 */
public class SupplyModel extends BaseModel {

    /**
     * 获取分类数据
     */
    public JSONArray getCateData(Context context) {
        JSONArray cateArray = null;
        try {
            // Appending "" turns whatever SPUtils returns into text before it is parsed.
            cateArray = new JSONArray(SPUtils.get(context, "speccate", "") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cateArray;
    }

    /**
     * 获取地市交易区数据
     */
    public JSONArray getAreaData(Context context) {
        JSONArray areaArray = null;
        try {
            // Same parse as getCateData, so a bad value here leaves the position spinner empty.
            areaArray = new JSONArray(SPUtils.get(context, "area", "") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaArray;
    }

    /**
     *  供应
     *  @param senderId     用户id
     *  @param data         请求供应接口所需参数：包含请求供应接口所需的所有参数的JSONObject的JSONString格式的字符串
     *  @param sendMsgCallback 实现供应回调接口：参考 net.synero.chatinsea.callback.SendMsgCallback
     */
    public void supply(Context context, int senderId, String data, SendMsgCallback sendMsgCallback) {
        // Each call builds a new SendMsg tied to the given callback, and the result arrives
        // through sendMsgCallback.
        SendMsg sendMsg = new SendMsg(context, sendMsgCallback);
        sendMsg.sendSupply(senderId, data);
    }
}
