/*
 * Chat screen for one conversation. It reads the conversation item and the user id from the
 * Intent, marks the conversation read, and shows its messages in a ListView backed by
 * ChatRecAdapter, scrolled to the newest one. Sending, resending and paging go through
 * ChatPresenter, which reports send outcomes back through the ChatView methods; most of those
 * reload the loaded messages from the database so the stored status shows. Incoming messages
 * arrive as MsgEvent posts on the main thread and are appended only when the sender belongs to
 * this conversation. Input is capped at 30 characters by the TextWatcher, which restores the
 * previous text.
 */
package net.synero.chatinsea.chat.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.animation.FallEnter.FallEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Timer;

import net.synero.chatinsea.R;
import net.synero.chatinsea.base.BaseLoginActivity;
import net.synero.chatinsea.chat.chatlist.ChatListItemBean;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.Message;
import com.synero.strongim.widget.TopBarTitleCustom;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一个聊天页的Activity
 * 调用此类需要传递 Intent.putExTra("chatitem", item)  Intent.putExTra("userid", senderId或者receiverId)
 */
public class ChatActivity extends BaseLoginActivity<ChatPresenter> implements ChatView, View.OnClickListener, ChatRecAdapter.OnMsgSendFailedIconClickListener, TextWatcher, View.OnTouchListener
{
    /**
     * Number of messages per page: both the first load and each pull-to-refresh fetch this many.
     */
    private static final int PAGESIZE = 10;

    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private EditText mEtMsgIinput;

    private TextView mTvRemain;

    private ListView mChat;

    private ChatRecAdapter mChatRecAdapter;

    /**
     * Item taken from the "chatitem" extra; its conversationId, senderId and receicerId scope the
     * queries and filter incoming messages.
     */
    private ChatListItemBean mChatListItemBean;

    /**
     * Taken from the "userid" extra and passed to every message query.
     */
    private String mUserId;

    /**
     * Created on the first failed-icon click, then reused; closed in onDestroy.
     */
    private MaterialDialog mResendDialog;

    @Override
    public void onAfterInit(Bundle savedInstanceState)
    {
        // 指示聊天主内容已经初始化完毕, 去主页取消掉提醒
        MsgEvent.post(new MsgEvent("conversation_has_read"));
    }

    @Override
    public void initComponent()
    {
        // Subscribes onEventOnMainThread to MsgEvent posts; it pairs with the unregister call in
        // onDestroy.
        MsgEvent.register(this);

        setContentView(R.layout.chatinsea_activity_chat);

        TopBarTitleCustom topBarTitle = (TopBarTitleCustom) findViewById(R.id.topbar);
        // onClick tells this button apart by the id img_more.
        topBarTitle.setMoreImgAction(this);

        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mPtrClassicFrameLayout.setPtrHandler(new JPtrHandler());

        mEtMsgIinput = (EditText) findViewById(R.id.etMsgInput);
        mEtMsgIinput.addTextChangedListener(this);
        mTvRemain = (TextView) findViewById(R.id.tvRemain);
        findViewById(R.id.btnSend).setOnClickListener(this);

        mChat = (ListView) findViewById(R.id.recChat);
        mChatRecAdapter = new ChatRecAdapter();
        mChat.setAdapter(mChatRecAdapter);
        // The touch listener hides the keyboard and returns false, so the ListView still scrolls.
        mChat.setOnTouchListener(this);

        // The presenter is created here, and initData calls it, so initComponent must run before
        // initData.
        mPresenter = new ChatPresenter();
        mPresenter.attachView(this);

    }

    @Override
    public void initData()
    {
        // Both extras are required: a missing "chatitem" leaves the item null, and the
        // conversationId read below then throws.
        mChatListItemBean = getIntent().getParcelableExtra("chatitem");
        mUserId = getIntent().getStringExtra("userid");
        TopBarTitleCustom topBarTitle = (TopBarTitleCustom) findViewById(R.id.topbar);
        topBarTitle.setTitleText(mPresenter.getTitleText(mChatListItemBean));

        // 更新当前会话的所有未读消息为已读
        mPresenter.updateMessage2Read(mChatListItemBean.conversationId);

        mChatRecAdapter.setMyChatItemGender(mPresenter.getMyChatItemGenderIsMale(mChatListItemBean));
        mChatRecAdapter.setFriendChatItemGender(mPresenter.getFriendChatItemGenderIsMale(mChatListItemBean));
        // 发送失败图标的点击监听
        mChatRecAdapter.setOnMsgSendFailedIconClickListener(this);

        // First page: PAGESIZE messages from offset 0. Older pages use the loaded count as the
        // offset.
        List<Message> messages = mPresenter.getChatMessageList(mChatListItemBean.conversationId, mUserId, PAGESIZE, 0);
        mChatRecAdapter.setMessageList(messages);
        // 聊天页面直接定位到最新消息
        mChat.setSelection(mChatRecAdapter.getCount() - 1);

    }

    @Override
    public void showProgress()
    {

    }

    @Override
    public void hideProgress()
    {

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btnSend)
        {
            String msg = "";
            // The text is copied only when the field is non-empty; otherwise msg stays "" and
            // nothing is sent.
            if (TextUtils.isEmpty(mEtMsgIinput.getText()))
            {
                msg = "";
            }
            else
            {
                msg = mEtMsgIinput.getText().toString();
            }

            if (!TextUtils.isEmpty(msg))
            {
                // The message the presenter returns is appended at once; the outcome callbacks
                // later reload the list so its final status shows.
                mChatRecAdapter.addMessage(mPresenter.sendMessage(this, mChatListItemBean, msg));
                // Clearing the field fires onTextChanged with empty text, which resets the counter
                // to 0/30.
                mEtMsgIinput.setText(null);
            }
        }
        else if (id == R.id.img_more)
        {
        }
        else if (id == R.id.recChat)
        {
            // A click on the list hides the keyboard; touches on the list are also handled in
            // onTouch.
            mPresenter.hideKeyboard(v);
        }
    }

    @Override
    public void msgSendNeedWaittingTime(int timeSec)
    {
        // Zero means no wait, so only a non-zero time is shown. For example, 15 gives a toast
        // containing 15.
        if (timeSec != 0)
        {
            showToast("当前消息需要等待" + timeSec + "秒才可发送");
        }
    }

    @Override
    public void msgSendFailed()
    {
        showToast("当前消息发送失败！");
        // Reloads getChatLength() messages from offset 0, so the same depth of history stays on
        // screen and the failed status stored in the database replaces the in-memory one. For
        // example, after two pages, 20 messages are reloaded.
        List<Message> messages = mPresenter.getChatMessageList(mChatListItemBean.conversationId, mUserId, mChatRecAdapter.getChatLength(), 0);
        mChatRecAdapter.setMessageList(messages);
    }

    @Override
    public void msgSendSuccess()
    {
        // Same reload as in msgSendFailed, so the stored success status replaces the sending
        // state.
        List<Message> messages = mPresenter.getChatMessageList(mChatListItemBean.conversationId, mUserId, mChatRecAdapter.getChatLength(), 0);
        mChatRecAdapter.setMessageList(messages);
    }

    @Override
    public void requestWaittingTimeInterfaceFailed(String msg)
    {
        showToast(msg);

        // Same reload as in msgSendFailed, so the message shows its stored status after the
        // request failed.
        List<Message> messages = mPresenter.getChatMessageList(mChatListItemBean.conversationId, mUserId, mChatRecAdapter.getChatLength(), 0);
        mChatRecAdapter.setMessageList(messages);

    }

    @Override
    public void requstWifiInterfaceFailed()
    {
        showToast("获取Wifi信号强度失败");
        // Same reload as in msgSendFailed, here after the Wi-Fi strength request failed.
        List<Message> messages = mPresenter.getChatMessageList(mChatListItemBean.conversationId, mUserId, mChatRecAdapter.getChatLength(), 0);
        mChatRecAdapter.setMessageList(messages);

    }

    @Override
    public void onWifiStrengthNotSatisfy()
    {
        // Only shows a toast; unlike the failure handlers above, it does not reload the list.
        showToast("当前信号强度不满足");
    }

    @Override
    public void removeMessageAndAddNewMessage(int position, Message msg)
    {
        mChatRecAdapter.removeMessageAndAddNewMessage(position, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOnMainThread(MsgEvent msgEvent)
    {
        String op = msgEvent.getOp();
        // 收到需要重新登陆的消息时, 在聊天页面弹出登陆框
        if (op.equals("get_message_no_auth"))
        {
            // Credentials come from the "username" and "password" extras of the launching Intent;
            // getStringExtra gives null when one is absent.
            showLoginDialog(getIntent().getStringExtra("username"), getIntent().getStringExtra("password"));
        }
        else if (op.equals("get_message"))
        {
            // Runs for every incoming message, before the sender check, so it also runs for
            // messages from other conversations.
            mPresenter.updateMessage2Read(mChatListItemBean.conversationId);

            // Key_msg must hold a Message; any other type makes this cast throw
            // ClassCastException.
            Message message = (Message) msgEvent.get("Key_msg");
            // 只有发送方属于当前会话时才显示这条消息
            if (mChatListItemBean.receicerId == message.getSenderId() || mChatListItemBean.senderId == message.getSenderId())
            {
                // Example: with senderId 5 and receicerId 9 in the item, messages from sender 5 or
                // 9 are appended, and a message from sender 7 is ignored.
                mChatRecAdapter.addMessage(message);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // A java.util.Timer starts its own thread when it is constructed; cancel stops that thread
        // along with the activity.
        if (timer != null)
        {
            timer.cancel();
        }

        if (mResendDialog != null)
        {
            // Closes the resend dialog if one was ever created, so it does not outlive the
            // activity.
            mResendDialog.superDismiss();
        }
        // Unregistered before super.onDestroy, so no event is delivered to a destroyed activity.
        MsgEvent.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMsgSendFaildIconClick(View view, final int position, final Message msg)
    {
        showResendDialog(position, msg);

    }

    private void showResendDialog(final int position, final Message msg)
    {
        if (mResendDialog == null)
        {
            mResendDialog = new MaterialDialog(this);
        }

        // The dialog instance is reused, so its settings are applied again on every show.
        mResendDialog//
                .btnNum(2)//
                .isTitleShow(false)//
                .content("是否重新发送？")//
                .btnText("取消", "确定")//
                .showAnim(new FallEnter())//
                .dismissAnim(new SlideBottomExit())//
                .show();

        // Listeners are set again on each show so they capture the current position and msg. The
        // first button only dismisses; the second resends.
        mResendDialog.setOnBtnClickL(new OnBtnClickL()
        {
            @Override
            public void onBtnClick()
            {
                mResendDialog.dismiss();
            }
        }, new OnBtnClickL()
        {
            @Override
            public void onBtnClick()
            {
                // 关闭对话框
                mResendDialog.cancel();

                // The presenter gets the failed message and its list position so it can resend it
                // and refresh the stored row and the list.
                mPresenter.refreshDbAndMsgList(ChatActivity.this, mChatListItemBean, position, msg);
            }
        });
    }

    /***********************TextWatch**************************************/
    private String mLastTimeInputStr = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Saves the text before each edit so onTextChanged can restore it when an edit goes past
        // 30 characters.
        mLastTimeInputStr = s + "";
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(TextUtils.isEmpty(s))
        {
            mTvRemain.setText("0/30");
        }
        else
        {
            int len = s.toString().length();
            // Over the limit, the previous text is restored and the cursor moves to its end. For
            // example, pasting 5 characters into 28 gives 33, so the 28 come back. setText calls
            // this watcher again with the old text, which is within the limit.
            if (len > 30)
            {
                // 设置回原内容
                mEtMsgIinput.setText(mLastTimeInputStr);
                mEtMsgIinput.setSelection(mEtMsgIinput.getText().length());
            }
            // After a revert, the counter uses the restored field length (28 in the example)
            // instead of len (33).
            mTvRemain.setText((len > 30 ? mEtMsgIinput.getText().length() : len) + "/30");
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false leaves the touch unconsumed, so the list still scrolls and receives
        // clicks.
        mPresenter.hideKeyboard(v);
        return false;
    }

    /**
     * Only cancelled in onDestroy; nothing in this class schedules a task on it.
     */
    Timer timer = new Timer();
    int count = 0;

    class JPtrHandler extends PtrDefaultHandler
    {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame)
        {
            // 下拉时加载更早的一页消息, 并保持当前可见位置
            frame.refreshComplete();
            // The count is taken before older messages are added, so the selection below can be
            // computed.
            final int lastCount = mChatRecAdapter.getCount();
            int chatLength = mChatRecAdapter.getChatLength();
            // The offset is the number of messages already loaded, so each pull fetches the next
            // PAGESIZE older messages.
            final List<Message> messageList = mPresenter.getChatMessageList(mChatListItemBean.conversationId, mUserId, PAGESIZE, chatLength);
            mChatRecAdapter.addMessageList(messageList);
            // Selecting getCount() - lastCount keeps the former top message in view. For example,
            // with 10 shown and 10 older ones added, index 10 is the message that was first
            // before.
            mChat.setSelection(mChatRecAdapter.getCount() - lastCount);
        }
    }
}
