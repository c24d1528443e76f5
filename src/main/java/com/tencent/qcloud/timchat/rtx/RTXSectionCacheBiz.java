/*
 * Keeps a two-way mapping between session ids and conversations in shared preferences: session id
 * to marked conversation key, and marked conversation key to session id. Conversation keys carry
 * the CV_MARK prefix so they sit apart from session ids, which are brace-wrapped UUIDs. Senders
 * look ids up by peer, and incoming custom messages update the mapping through dealRTXsecctionid.
 */
package com.tencent.qcloud.timchat.rtx;

import android.text.TextUtils;
import android.util.Log;

import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.UUID;

public class RTXSectionCacheBiz {
  private static RTXSectionCacheBiz singleton;

  private final String TAG = this.getClass().getSimpleName();
  public static final String PRFERENCE_NAME = "PRFERENCE_NAME";
  private static SharePreferenceUtil preferenceUtil;

  private final String CV_MARK="@Conversation_Mark@";
  //生成secctionid时以{}包裹;
  private final String MARK_BEFORE="{";
  private final String MARK_AFTER="}";
  RTXSectionCacheBiz() {
    preferenceUtil = new SharePreferenceUtil(BaseApplication.getContext(), PRFERENCE_NAME);
  }

  public static RTXSectionCacheBiz getInstance() {
    if (RTXSectionCacheBiz.singleton == null) {
      synchronized (SharePreferenceUtil.class) {
        if (RTXSectionCacheBiz.singleton == null) {
          RTXSectionCacheBiz.singleton = new RTXSectionCacheBiz();
        }
      }
    }
    return RTXSectionCacheBiz.singleton;
  }

  /**
   * 全局存储标注section
   *
   * @param sectionID      标注id
   * @param conversationId 会话id 单聊是用户identify；群聊是群id
   */
  public void saveSection(String sectionID, String conversationId) {
    // Example: saveSection("{u}", "g1") stores "{u}" pointing to "@Conversation_Mark@g1", and
    // "@Conversation_Mark@g1" pointing to "{u}".
    String mark=CV_MARK+conversationId;
    preferenceUtil.setValue(sectionID, mark);
    preferenceUtil.setValue(mark, sectionID);
    LogUtils.d(TAG, "存储 sid：" + sectionID + " cid:" + mark);
  }

  public void cleanSection(String sectionID) {
    LogUtils.d(TAG, "清除 sid：" + sectionID);
    String conversationid = preferenceUtil.getString(sectionID, "");
    // Strips the prefix so the conversation key can be rebuilt below. An empty lookup leaves both
    // keys untouched.
    if (conversationid.startsWith(CV_MARK)) {
      conversationid=conversationid.replace(CV_MARK,"");
    }
    if (!TextUtils.isEmpty(conversationid)) {
      //会话一侧的key存储时带有CV_MARK前缀;
      preferenceUtil.removeKey(CV_MARK+conversationid);
      preferenceUtil.removeKey(sectionID);
      LogUtils.d(TAG, "清除 sid：" + sectionID + "  cid:" + conversationid);
    }
  }

  public String createSecctionId() {
    // Produces "{" + random UUID + "}".
    return MARK_BEFORE+UUID.randomUUID().toString()+MARK_AFTER;
  }

  public  String getSecctionidByConversationid(String conversationId){
    String key="";
    // Accepts a conversation id with or without the prefix, and adds it only when it is missing.
    if (!conversationId.startsWith(CV_MARK)) {
       key=CV_MARK+conversationId;
    }else{
       key=conversationId;
    }
    return preferenceUtil.getString(key,"");
    }

  public  void dealRTXsecctionid(CustomMessage customMessage){
    TIMConversationType type = customMessage.getMessage().getConversation().getType();
    Log.d(TAG, "saveRTXSection:getConversation().getPeer =" + customMessage.getMessage().getConversation().getPeer()
        + " type=" + type + "  custtype=" + customMessage.getMessage().getConversation().getType()
        + "cumsg=" + customMessage.getData().toString());
    //单聊的指定类型系统消息;群聊相关的发生新会话消息,重新处理secctionid;
    if (type == TIMConversationType.C2C && customMessage.getType()==5) {
      getInstance().saveSection(customMessage.getSessionid(), customMessage.getMessage().getConversation().getPeer());
    } else if (type == TIMConversationType.Group) {
      //群聊的更新secctionid;
      getInstance().cleanSection(getInstance().getSecctionidByConversationid(customMessage.getMessage().getConversation().getPeer()));
      getInstance().saveSection(customMessage.getSessionid(), customMessage.getMessage().getConversation().getPeer());
    }
  }

}
