/*
 * Wraps an instant-messaging message whose first element is a custom element carrying a JSON
 * payload, mapping the payload's "type" string to an integer code that drives rendering and
 * filtering. Incoming messages are decoded by parse into type, summary and session id; the int and
 * String constructors instead build outgoing payloads. showMessage switches on the parsed code to
 * draw a chat bubble, a centred system line or nothing, while the static helpers parse a raw
 * message and report whether it is a typing or hidden kind.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.util.LogUtils;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.ui.TextSizeConver;

import net.synero.chatinsea.util.TimeUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {

    private String TAG = getClass().getSimpleName();

    private final int TYPE_TYPING = 14;
    /**
     * Value of the payload's "sessionid" key, or an empty string when the key is absent; set only
     * by parse.
     */
    private String sessionid;
    /**
     * Integer code chosen by parse: 1 typing, 2 invalid, 3 rtx, 4 group, 5 passthrough, 7
     * msg_yxt_sea, and 6 for any other type or unparsable data.
     */
    private int type;
    private String mSummary;
    /**
     * Whole decoded payload text, kept so the fallback case can show it as the summary.
     */
    private String mData;
    private String mDesc;



    public enum Type {
        INVALID,
        RTX_P2P,
        RTX_GROUP,
        NOT_CUSTOM_MESSAGE;
    }

    /**
     * Only code 1 produces a JSON payload; any other code attaches a custom element with an empty
     * byte array.
     */
    public CustomMessage(int type){
        message = new TIMMessage();

        String data = "";
        JSONObject json = new JSONObject();
        switch (type){
            case 1:
                try {
                    json.put("type","System_Typing");
                    json.put("ACTION", "EIMAMSG_InputStatus_Ing");
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e(TAG, "generate json error");
                }
                break;
            default:
                break;
        }

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        message.addElement(elem);
    }

    /**
     * Requires element 0 to be a TIMCustomElem, since the cast fails for any other element kind.
     */
    public CustomMessage(TIMMessage message){
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
        mDesc = elem.getDesc();
    }

    /**
     * Wraps the given text unchanged as the payload; no parsing happens, so type and summary stay
     * unset.
     */
    public CustomMessage(String data){
        this.message = new TIMMessage();

        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.toString().getBytes());
        message.addElement(elem);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * 解析自定义消息
     * @param data
     */
    private void parse(byte[] data){
        try {
            // Example: {"type":"rtx","content":"hi","sessionid":"s1"} yields type 3, summary "hi"
            // and session id "s1".
            String content = new String(data,"UTF-8");
            mData = content;
            JSONObject jsonObj = new JSONObject(content);
            String type = jsonObj.optString("type","");
            if ("msg_yxt_sea".equals(type)){
                this.type = 7;
                mSummary = jsonObj.optString("content","");
            } else if ("rtx".equals(type)){
                this.type = 3;
                mSummary = jsonObj.optString("content","");
            } else if ("System_Typing".equals(type)) {
                this.type = 1;
                mSummary = "正在输入...";
            } else if ("System_INVALID".equals(type)) {
                this.type = 2;
                mSummary = "";
            } else if ("System_Group".equals(type)) {
                this.type = 4;
                mSummary = jsonObj.optString("content", "");
            } else if ("System_Passthrough".equals(type)) {
                this.type = 5;
                mSummary = jsonObj.optString("content", "");
            } else {
                this.type = 6;
                mSummary = content;
            }

            sessionid = jsonObj.optString("sessionid","");


            // Returning here skips the fallback below, which runs only after a decoding or JSON
            // error.
            return;
        } catch (UnsupportedEncodingException e) {

        } catch (JSONException e) {

        }
        Log.e(TAG,"parse json error");
        // Fallback treats the data as plain text; if UTF-8 decoding itself failed, mData was never
        // assigned.
        this.type = 6;
        mSummary = mData;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Codes 1, 2 and 6 match no case, so nothing is drawn for them.
        switch (this.type){
            case 7:
            case 3:
                //两种类型同样处理，仅显示内容
                clearView(viewHolder);
                //根据消息来源设置layout
                View sendView;
                if (this.message.isSelf()){
                    sendView = View.inflate(context, R.layout.chat_tv_right_item,null);
                    TextView txtRead = (TextView)sendView.findViewById(R.id.tv_readstate);
                    txtRead.setVisibility(View.GONE);
                } else {
                    sendView = View.inflate(context, R.layout.chat_tv_left_custom_sea_item, null);
                }
                TextView tvSeaMsg = (TextView) sendView.findViewById(R.id.tv_msg);
                tvSeaMsg.setText(getSummary());
                float size = TextSizeConver.getTextSize();
                tvSeaMsg.setTextSize(size);
                showSystemMessag = false;
                getBubbleView(viewHolder).addView(sendView);
                showStatus(viewHolder);
                break;
            case 4:
                // Group notices take over the whole row: both side panels are hidden and only the
                // timestamp and the centred system text remain.
                viewHolder.time.setVisibility(getHasTime() ? View.VISIBLE : View.GONE);
                viewHolder.time.setText(TimeUtil.getChatTimeStr(this.message.timestamp()));
                viewHolder.leftPanel.setVisibility(View.GONE);
                viewHolder.rightPanel.setVisibility(View.GONE);
                viewHolder.systemMessage.setVisibility(View.VISIBLE);
                showSystemMessag = true;
                viewHolder.systemMessage.setText(getSummary());
                break;
            case 5:
                // Passthrough messages are not shown; hiding the system text keeps a recycled
                // holder from displaying a previous notice.
                LogUtils.d(TAG + "Chat", "单聊消息透传");
                viewHolder.systemMessage.setVisibility(View.GONE);
                showSystemMessag = false;
                break;
        }
    }

    @Override
    public String getSummary() {
        return mSummary;
    }

    @Override
    public void save() {

    }

    public String getData() {
        return mData;
    }

    /**
     * 返回是否是typing消息
     * @param message
     * @return
     */
    public static boolean isTypeingMessage(TIMMessage message){
        boolean isTyping = false;
        if (message.getElement(0).getType() == TIMElemType.Custom) {
            CustomMessage msg  = new CustomMessage(message);
            org.synero.android.util.LogUtils.d("Chat", "istypeing==" + msg.getType());
            // Invalid messages (code 2) are counted as typing here too.
            if (msg.getType() == 1 || msg.getType() == 2){
                isTyping = true;
            }
        }
        return isTyping;
    }

    /**
     * 用于判断使用此类处理的消息是不是需要被用户看到定义的消息 包括典型‘...’消息 ，无效消息类型，单聊消息透传
     * @param cmsg
     * @return
     */
    public static boolean isUserUnsee(CustomMessage cmsg){
        // Codes 1, 2 and 5 are never rendered by showMessage, so they are kept from the user.
        return cmsg.getType() == 1
                || cmsg.getType() == 2
                || cmsg.getType() == 5;
    }

    /**
     * 用于判断使用此类处理的消息是不是需要被用户看到定义的消息 包括典型‘...’消息 ，无效消息类型，单聊消息透传
     * @param message
     * @return
     */
    public static boolean isUserUnsee(TIMMessage message){
        boolean isUserUnsee = false;
        // A message whose first element is not custom is always reported as visible.
        if (message.getElement(0).getType() == TIMElemType.Custom) {
            CustomMessage cmsg  = new CustomMessage(message);
            org.synero.android.util.LogUtils.d("Chat", "istypeing==" + cmsg.getType());
            isUserUnsee = cmsg.getType() == 1
                    || cmsg.getType() == 2
                    || cmsg.getType() == 5;
        }
        return isUserUnsee;
    }
}
