package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synero.strongim.R;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.rtx.RTXMsgEvent;
import com.tencent.qcloud.timchat.ui.group.GroupCustomMsgBuilder;
import com.tencent.qcloud.timchat.ui.group.GroupInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面。TYPE：会话类型；ID：单聊为对方用户名（不带86-），群聊为群ID；
 * 新建群时另有 IS_CRATE_GROUP、CRATE_GROUP_TIP（作为群系统消息发出）、NEW_GROUPNAME
 */
public class ChatActivity extends Activity implements Observer {

    private static final String TAG = "ChatActivity";
    private static final int REQ_GROUP_INFO = 1;
    /** 打开时显示的历史消息条数 */
    private static final int HISTORY_COUNT = 20;

    private final List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;
    private TopBarTitleCustom titleBar;

    private TIMConversationType type;
    /** 界面传入的ID */
    private String id;
    /** IM 中的会话对象：单聊为对方帐号，群聊为群ID */
    private String identify;
    private String groupName;
    private TIMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        type = (TIMConversationType) getIntent().getSerializableExtra("TYPE");
        id = getIntent().getStringExtra("ID");
        identify = type == TIMConversationType.C2C ? IMUtil.usernameToIdentify(id) : id;
        conversation = TIMManager.getInstance().getConversation(type, identify);

        titleBar = (TopBarTitleCustom) findViewById(R.id.title_bar);
        titleBar.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToInfo();
            }
        });
        showTitle();
        listView = (ListView) findViewById(R.id.list);
        adapter = new ChatAdapter(this, R.layout.chat_item_message, messageList);
        listView.setAdapter(adapter);
        input = (EditText) findViewById(R.id.input);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RTXMsgEvent.getInstance().setIdentify(identify);
        RTXMsgEvent.getInstance().setType(type);
        conversation.setReadMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        conversation.setReadMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
    }

    private void showTitle() {
        if (type == TIMConversationType.C2C) {
            titleBar.setTitleText(IMUtil.getName(identify));
            return;
        }
        groupName = getIntent().getStringExtra("NEW_GROUPNAME");
        if (!TextUtils.isEmpty(groupName)) {
            titleBar.setTitleText(groupName);
            return;
        }
        titleBar.setTitleText(identify);
        TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(identify), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "获取群资料失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                if (!infos.isEmpty()) {
                    groupName = infos.get(0).getGroupName();
                    titleBar.setTitleText(groupName);
                }
            }
        });
    }

    /**
     * 加载历史消息，之后再接收新消息
     */
    private void loadHistory() {
        conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "获取历史消息失败：" + code + " " + desc);
                onHistoryLoaded();
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    showMessage(messages.get(i));
                }
                onHistoryLoaded();
            }
        });
    }

    private void onHistoryLoaded() {
        conversation.setReadMessage();
        MessageEvent.getInstance().addObserver(this);
        //新建的群：发出建群提示
        if (getIntent().getBooleanExtra("IS_CRATE_GROUP", false)) {
            String tip = new GroupCustomMsgBuilder().setContent(getIntent().getStringExtra("CRATE_GROUP_TIP")).createJsonString();
            sendMessage(new CustomMessage(tip));
        }
    }

    /**
     * 新消息
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        TIMConversation c = msg.getConversation();
        if (c == null || c.getType() != type || !c.getPeer().equals(identify)) {
            return;
        }
        //自己刚发出的消息已在列表中
        for (Message m : messageList) {
            if (m.getMessage() == msg) {
                return;
            }
        }
        showMessage(msg);
        conversation.setReadMessage();
    }

    /**
     * 把消息加到列表末尾；正在输入、透传等不需用户看到的消息不显示
     */
    private void showMessage(TIMMessage msg) {
        if (CustomMessage.isUserUnsee(msg)) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        message.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1).getMessage());
        messageList.add(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        sendMessage(new TextMessage(text));
        input.setText("");
    }

    /**
     * 发送消息，成功后通知会话列表，并把用户消息转给 RTX
     */
    private void sendMessage(final Message message) {
        TIMMessage msg = message.getMessage();
        showMessage(msg);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "发送消息失败：" + code + " " + desc);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                adapter.notifyDataSetChanged();
                MessageEvent.getInstance().onNewMessages(Collections.singletonList(sent));
                if (!(message instanceof CustomMessage)) {
                    RTXMsgEvent.getInstance().sendToRTX(message, new RTXMsgEvent.RTXSendCallback() {
                        @Override
                        public void doSendCustomMsg(Message customMessage) {
                            sendMessage(customMessage);
                        }
                    });
                }
            }
        });
    }

    /**
     * 单聊打开聊天信息，群聊打开群信息
     */
    private void navToInfo() {
        if (type == TIMConversationType.C2C) {
            Intent intent = new Intent(this, ChattingInfoActivity.class);
            intent.putExtra("phone", id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            intent.putExtra("groupid", identify);
            startActivityForResult(intent, REQ_GROUP_INFO);
        }
    }

    /**
     * 群信息返回群人数，显示在标题上
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_GROUP_INFO && resultCode == RESULT_OK && data != null) {
            int renshu = data.getIntExtra("renshu", 0);
            if (renshu > 0) {
                titleBar.setTitleText((TextUtils.isEmpty(groupName) ? identify : groupName) + "(" + renshu + ")");
            }
        }
    }
}
