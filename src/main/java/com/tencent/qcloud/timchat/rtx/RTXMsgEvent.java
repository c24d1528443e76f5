/*
 * A process-wide singleton that turns a chat message into an RTXChat and posts it on the app event
 * bus, where RTXMsgSendService queues and uploads it. Callers set the conversation type and
 * identify (the peer user or group id) before calling sendToRTX. These values, the session id and
 * the member list are shared state on the singleton. For one-to-one chats the session id is looked
 * up by peer, or created, stored and announced to the peer through a custom message sent via the
 * callback. For group chats the members are fetched once per identify and joined into a
 * comma-separated receiver list.
 */
package com.tencent.qcloud.timchat.rtx;

import android.text.TextUtils;
import android.util.Log;

import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.APPMsgEvent;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * RTX消息事件
 */

public class RTXMsgEvent {
  private final String TAG = this.getClass().getSimpleName();
  //标注session id
  private String mSecctionid;
  private String identify;
  private TIMConversationType type;
  //成员列表
  LinkedList<String> mGroupMembers = new LinkedList<>();
  private boolean needSendCustomMSg = false;
  private RTXSendCallback mSendcallback=null;

  private static RTXMsgEvent instance;

  private RTXMsgEvent() {
  }

  private void sendMsgToRTX(RTXChat rtxChat) {
    // The op string must match the one RTXMsgSendService compares case-insensitively, and it reads
    // the record back under the DATA key.
    APPMsgEvent msgEvent = new APPMsgEvent("MSG_SEND_MSG_TO_RTX");
    msgEvent.put("DATA", rtxChat);
    APPMsgEvent.post(msgEvent);
  }

  public static RTXMsgEvent getInstance() {
    if (instance == null) {
      synchronized (RTXMsgEvent.class) {
        if (instance == null) {
          instance = new RTXMsgEvent();
        }
      }
    }
    return instance;
  }


  public void sendToRTX(Message message,RTXSendCallback sendCallback) {
    Log.d(TAG, "sendToRTX: ");
    String sender = IMUtil.identifyToUsername(UserInfo.getInstance().getId());
    String content = message.getSummary();
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String sendTime = df.format(new Date());
    //图片、语音类型不发送具体内容;
    if (message instanceof ImageMessage) {
      content = RTXChat.RTX_IMAGE_MSG_SUFFIX;
    } else if (message instanceof VoiceMessage) {
      content = RTXChat.RTX_VOICE_MSG_SUFFIX;
    }

    // If setType was never called, neither branch matches and nothing is posted.
    if (type == TIMConversationType.C2C) {
      mSecctionid = RTXSectionCacheBiz.getInstance().getSecctionidByConversationid(message.getMessage().getConversation().getPeer());
      Log.d(TAG, "sendToRTX: 查找 secctionid=" + mSecctionid+" cID="+message.getMessage().getConversation().getPeer());
      // An empty lookup means this peer has no session yet. A new id is created and stored in both
      // directions, and the peer is told the id through a custom message. Only this first text
      // message gets the install suffix.
      if (TextUtils.isEmpty(mSecctionid)) {
        mSecctionid = RTXSectionCacheBiz.getInstance().createSecctionId();
        Log.d(TAG, "sendToRTX: 单聊 创建 secctionid=" + mSecctionid);
        RTXSectionCacheBiz.getInstance().saveSection(mSecctionid, message.getMessage().getConversation().getPeer());
        //创建secctionid,向ＩＭ方发送secctionid
        //文本消息附带访问短链接;
        if (message instanceof TextMessage) {
          content = content + RTXChat.RTX_TEXT_MSG_SUFFIX;
        }
        if (sendCallback!=null) {
          sendCallback.doSendCustomMsg(getRTXCustomMsg());
        }

      }
      String receiveres=IMUtil.identifyToUsername(identify);//对方用户名;

      // Tribe id stays empty for one-to-one records; msgtype is always "0".
      RTXChat rtxChat = new RTXChat(mSecctionid, "", sender, receiveres, content, "0", sendTime);
      sendMsgToRTX(rtxChat);
    } else if (type == TIMConversationType.Group) {
      // The first group message after setIdentify waits for the asynchronous member fetch, and
      // onSuccess then sends it. If the fetch fails, onError does nothing and that message is not
      // posted.
      if (mGroupMembers.isEmpty()) {
        getGroupMembers(message);
      } else {
        sendGroupRtx(message);
      }
    }
  }

  public void getGroupMembers(final Message message) {
    Log.d(TAG, "getGroupMembers: ");
    TIMGroupManager.getInstance().getGroupMembers(identify, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
      @Override
      public void onError(int i, String s) {
      }

      @Override
      public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        mGroupMembers.clear();
        for (TIMGroupMemberInfo groupMemberInfo : timGroupMemberInfos) {
          // push inserts at the head, so the list holds the members in reverse of the returned
          // order.
          mGroupMembers.push(IMUtil.identifyToUsername(groupMemberInfo.getUser()));
        }

        Log.d(TAG, "getGroupMembers -onSuccess: ");
        sendGroupRtx(message);
      }
    });
  }

  public void setGroupSectionid(String secctionid) {
    this.mSecctionid = secctionid;
  }

  public void setIdentify(String identify) {
    mGroupMembers.clear();
    this.identify = identify;
  }

  public void setType(TIMConversationType type) {
    this.type = type;
  }

  private void sendGroupRtx(Message message) {
    Log.d(TAG, "sendGroupRtx: ");
    String sender = IMUtil.identifyToUsername(UserInfo.getInstance().getId());
    String content = message.getSummary();
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String sendTime = df.format(new Date());
    if (message instanceof ImageMessage) {
      content = RTXChat.RTX_IMAGE_MSG_SUFFIX;
    } else if (message instanceof VoiceMessage) {
      content = RTXChat.RTX_VOICE_MSG_SUFFIX;
    }
    // Unlike one-to-one chats, no id is created here. Whatever id the cache holds for the group
    // peer is used, and that cache is filled by incoming group custom messages.
    mSecctionid = RTXSectionCacheBiz.getInstance().getSecctionidByConversationid(message.getMessage().getConversation().getPeer());

    //群成员的用户名;
    StringBuilder userBuf = new StringBuilder();
    for (String username : mGroupMembers) {
      userBuf.append(username).append(",");
    }
    String receiveres = userBuf.toString();
    // Drops the trailing separator, e.g. members a and b build "a,b," which becomes "a,b".
    if (receiveres.endsWith(",")) {
      receiveres = receiveres.substring(0, receiveres.length() - 1);
    }

    // The group id goes into the tribe id field, and the comma list is the receivers.
    RTXChat rtxChat = new RTXChat(mSecctionid, identify, sender, receiveres, content, "0", sendTime);
    sendMsgToRTX(rtxChat);

  }

  /**
   * Lets the caller send the session-id custom message into the current conversation.
   */
  public interface  RTXSendCallback{
     void doSendCustomMsg(Message message);

  }

  /**
   * Reads the current mSecctionid, so it is called only after a new id has been assigned.
   */
  private Message getRTXCustomMsg() {
    String jsonData = new RTXSecctionidCustomMsgBuilder().setContent("创建了当聊消息，透传消息传递sectionid")
        .setSecctionid(mSecctionid)
        .createJsonString();
    Message message = new CustomMessage(jsonData);
    LogUtils.d(TAG, "单聊创建消息：" + jsonData + "  identify=" + identify);
    return message;
  }

}
