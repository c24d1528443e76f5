/*
 * An Android service that takes RTXChat records from the app event bus, queues them, and POSTs
 * each one as JSON with OkHttp. It also observes incoming IM messages and hands custom ones to
 * RTXSectionCacheBiz to record session ids. Records enter at the head of the list and leave from
 * the tail, so they go out in arrival order. Each HTTP completion, success or failure, posts
 * MSG_SEND_NEXT to move on. Both registrations happen in onCreate and are undone in onDestroy.
 */
package com.tencent.qcloud.timchat.rtx;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.synero.strongim.config.URLSets;
import com.synero.strongim.util.APPMsgEvent;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.synero.chatinsea.util.AndroidUtil;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RTXMsgSendService extends Service implements Observer {

  private final String TAG = this.getClass().getSimpleName();

  private Handler mHandler;
  private static final int MSG_SEND_NEXT = 1;
  private LinkedList<RTXChat> mRTXChatList = new LinkedList<>();

  @Override
  public void onCreate() {
    super.onCreate();
    APPMsgEvent.register(this);
    MessageEvent.getInstance().addObserver(this);
    Log.e(TAG, "onCreate: ");
    // The no-argument Handler binds to the looper of onCreate's thread, the main thread. Queue
    // polling therefore runs on the same thread as the MAIN-mode subscriber that adds records.
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case MSG_SEND_NEXT:
            if (!mRTXChatList.isEmpty()) {
              sendRTXMsg(mRTXChatList.pollLast());
            }
            break;
        }
      }
    };

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mHandler.removeMessages(MSG_SEND_NEXT);
    APPMsgEvent.unregister(this);
    MessageEvent.getInstance().deleteObserver(this);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  private void sendRTXMsg(RTXChat chat) {
    String json = new Gson().toJson(chat);
    // A non-empty rtx_url meta value overrides URLSets.RTX_URL as the POST target.
    String url = AndroidUtil.getMetaValue(this, "rtx_url");
    Log.d(TAG, "sendRTXMsg: json= " + json);

    OkHttpUtils
        .postString()
        .url(TextUtils.isEmpty(url) ? URLSets.RTX_URL : url)
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .content(json)
        .build()
        .execute(new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
            Log.d("RTXJSON", "onError RTX 消息同步失败");
            //失败也执行下一条消息发送;
            mHandler.sendEmptyMessage(MSG_SEND_NEXT);
          }

          @Override
          public void onResponse(String response, int id) {
            Log.d("RTXJSON", "sussess");
            mHandler.sendEmptyMessage(MSG_SEND_NEXT);
          }
        });

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(APPMsgEvent event) {
    if (event.getOp().equalsIgnoreCase("MSG_SEND_MSG_TO_RTX")) {
      Log.d(TAG, "onEventMainThread: ");
      // addFirst paired with pollLast makes a FIFO queue. If A then B arrive, the list is [B, A]
      // and pollLast returns A first.
      mRTXChatList.addFirst((RTXChat) event.get("DATA"));
      mHandler.sendEmptyMessage(MSG_SEND_NEXT);
    }
  }


  @Override
  public void update(Observable observable, Object data) {
    if (observable instanceof MessageEvent) {
      Log.d(TAG, "MessageEvent update()--service reciver");
      TIMMessage msg = (TIMMessage) data;
      // Only custom messages are passed on, and the cache then decides by conversation type
      // whether to store a session id.
      if (msg != null && MessageFactory.getMessage(msg) instanceof CustomMessage) {
        CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(msg);
        RTXSectionCacheBiz.getInstance().dealRTXsecctionid(customMessage);
      }
    }
  }
}
