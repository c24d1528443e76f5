/*
 * Shows the signed-in user's conversation list and routes the user into individual chats. On start
 * it asks for the phone-state permission and only starts MsgReceiveService once that is granted;
 * it also subscribes to MsgEvent messages. The list is reloaded from ChatListPresenter on each
 * resume, after a deletion and whenever a "get_message" event arrives. The launching Intent's
 * extras (userid, username, password, imid, modulename) are the identity source read throughout
 * and forwarded to ChatActivity.
 */
package net.synero.chatinsea.chat.chatlist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.animation.FallEnter.FallEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.LinkedHashSet;
import java.util.List;

import net.synero.chatinsea.R;
import net.synero.chatinsea.base.BaseLoginActivity;
import net.synero.chatinsea.chat.chat.ChatActivity;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.service.MsgReceiveService;
import net.synero.chatinsea.widget.divider.DividerItemDecoration;
import com.synero.strongim.widget.TopBarTitleCustom;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatListActivity extends BaseLoginActivity<ChatListPresenter> implements ChatListView, View.OnClickListener, ChatListRecAdapter.OnChatListItemLongClickListener {
    private RecyclerView mRecChatList;
    private ChatListRecAdapter mChatListRecAdapter;
    /**
     * Launch intent, kept so its extras can be read later in callbacks, dialogs and the new-chat
     * flow; it must be set in initComponent before any of them run.
     */
    private Intent mIntent;
    /**
     * Created lazily on the first long click and reused afterwards; onDestroy dismisses it only if
     * it was ever created.
     */
    private MaterialDialog mDeleteDialog = null;
    private TextView mTvNetTips;

    /**
     * Sent with the selector request; onActivityResult does not compare it, so any RESULT_OK
     * result goes to startChat.
     */
    public static final int REQUESTCODE_SELECT_CHAT_FRIEND = 100;
    /**
     * 获取手机IEI
     */
    public static final int PERM_READ_PHONE_STATE = 1;

    @Override
    public void onAfterInit(Bundle savedInstanceState) {
        // The result reaches the listener below through onRequestPermissionsResult; the message
        // service is started only on the success path.
        requestPermissions(PERM_READ_PHONE_STATE, "需要获取手机IEI号\n是否授权？", new String[]{Manifest.permission.READ_PHONE_STATE});
        // Paired with MsgEvent.unregister in onDestroy.
        MsgEvent.register(this);
    }

    @Override
    public void initComponent() {
        setContentView(R.layout.chatinsea_activity_chatlist);

        // Must run before the title and other lookups below, which read extras from this intent.
        mIntent = getIntent();
        mTvNetTips = (TextView) findViewById(R.id.tvNetTips);
        mRecChatList = (RecyclerView) findViewById(R.id.recChatList);
        mRecChatList.setHasFixedSize(true);
        mRecChatList.setLayoutManager(new LinearLayoutManager(this));
        mChatListRecAdapter = new ChatListRecAdapter();
        mChatListRecAdapter.setOnChatListItemLongClickListener(this);
        mRecChatList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.chatinsea_divider_chatlist, false));
        mRecChatList.setAdapter(mChatListRecAdapter);

        // The presenter is attached to this view before the network callback is registered,
        // because those callbacks call back into the view to show or hide the network tip.
        mPresenter = new ChatListPresenter();
        mPresenter.attachView(this);
        mPresenter.registerNetCallback(this);

        TopBarTitleCustom topBarTitle = (TopBarTitleCustom) findViewById(R.id.topbar);
        topBarTitle.setMoreImgAction(this);
        topBarTitle.setTitleText(mIntent.getStringExtra("modulename"));
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the presenter each time the screen comes to the foreground, for example on
        // returning from ChatActivity.
        refreshChatList();

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_more:
                try {
                    // Seeded with the user's own imid; the selector's result is read back under
                    // the same "username" key, and startChat accepts it only when it holds exactly
                    // two entries.
                    LinkedHashSet<String> usernames = new LinkedHashSet<>();
                    usernames.add(mIntent.getStringExtra("imid"));

                    Intent intent = new Intent();
                    // Implicit action; if no activity handles it, startActivityForResult throws
                    // ActivityNotFoundException, which the catch turns into a toast.
                    intent.setAction("com.istrong.im.ningbofisher.selectperson");
                    intent.putExtra("username", usernames);
                    intent.putExtra("singlechoice", true);
                    startActivityForResult(intent, REQUESTCODE_SELECT_CHAT_FRIEND);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("跳转失败");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission matches the result and calls onSucceed or onFailed on the listener below.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Current user id lets the model tell which selected imid is the sender and which is
            // the receiver.
            mPresenter.startChat(data, mIntent.getStringExtra("userid"));
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == PERM_READ_PHONE_STATE) {
                // The receiver id is set before startService so the service starts with the
                // current user's id.
                MsgReceiveService.setReceiverId(mIntent.getStringExtra("userid"));
                Intent msgReceiverIntent = new Intent(ChatListActivity.this, MsgReceiveService.class);
                startService(msgReceiverIntent);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == PERM_READ_PHONE_STATE) {
                showToast("授权被拒绝");
                // A settings hint is shown only when the denial is permanent; a plain denial ends
                // with the toast.
                if (AndPermission.hasAlwaysDeniedPermission(ChatListActivity.this, deniedPermissions)) {
                    showPermDialog("您已经拒绝了权限，会影响通讯功能的使用，需要前往设置界面授权。");
                }
            }
        }
    };

    @Override
    public void onChatListItemLongClick(int position, ChatListItemBean msg) {
        showDeleteDialog(msg, position);
    }

    @Override
    public void onChatListItemClick(int position, ChatListItemBean msg) {
        Intent chatIntent = new Intent(ChatListActivity.this, ChatActivity.class);
        chatIntent.putExtra("chatitem", msg);
        chatIntent.putExtra("userid", mIntent.getStringExtra("userid"));
        chatIntent.putExtra("username", mIntent.getStringExtra("username"));
        chatIntent.putExtra("password", mIntent.getStringExtra("password"));
        startActivity(chatIntent);
    }

    /**
     * position is the row index at long-click time and is removed from the adapter as-is on
     * confirm.
     */
    private void showDeleteDialog(final ChatListItemBean msg, final int position) {
        if (mDeleteDialog == null) {
            mDeleteDialog = new MaterialDialog(this);
        }
        mDeleteDialog.content("确定要删除该聊天记录吗").btnText("确定", "取消")
                .isTitleShow(false)
                .btnNum(2)
                .showAnim(new FallEnter())
                .dismissAnim(new SlideBottomExit())
                .show();
        // Listeners are set again on every show, so the closures use this call's msg and position;
        // the first listener handles the "确定" button.
        mDeleteDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mDeleteDialog.dismiss();
                // The conversation is deleted from storage, the row is removed from the adapter,
                // and the list is then reloaded from storage.
                mPresenter.deleteMessage(msg.conversationId, mIntent.getStringExtra("userid"));
                mChatListRecAdapter.removeChat(position);
                refreshChatList();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mDeleteDialog.dismiss();
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventOnMainThread(MsgEvent msgEvent) {
        // Any op other than the four handled here is ignored.
        String op = msgEvent.getOp();
        if (op.equals("get_message_no_auth")) {
            showLoginDialog(mIntent.getStringExtra("username"), mIntent.getStringExtra("password"));
        } else if (op.equals("get_message")) {
            refreshChatList();
        } else if (op.equals("not_connect_wifi")) {
            // The tip is hidden again through hiddenNetTips when the presenter reports the network
            // is back.
            mTvNetTips.setVisibility(View.VISIBLE);
        } else if (op.equals("dissmiss_login_dialog")) {
            dissmissLoginDialog();
        }
    }

    private void refreshChatList() {
        String userId = mIntent.getStringExtra("userid");
        // Replaces the whole adapter contents with the model's current list for this user id.
        mChatListRecAdapter.setChatList(mPresenter.getChatList(userId));

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Posted before the presenter and bus listeners are removed; the bus unregister comes
        // last, just before super.onDestroy.
        MsgEvent.post(new MsgEvent("stop_show_notice_message_get_failed"));
        mPresenter.unRegisterNetCallback(this);
        if (mDeleteDialog != null) {
            mDeleteDialog.superDismiss();
        }
        MsgEvent.unregister(this);
        super.onDestroy();
    }

    @Override
    public void startNewChat(ChatListItemBean bean) {
        // Puts the same extras as a row click, so ChatActivity opens the same way for new and
        // existing chats.
        Intent chatIntent = new Intent(this, ChatActivity.class);
        chatIntent.putExtra("chatitem", bean);
        chatIntent.putExtra("userid", mIntent.getStringExtra("userid"));
        chatIntent.putExtra("username", mIntent.getStringExtra("username"));
        chatIntent.putExtra("password", mIntent.getStringExtra("password"));
        startActivity(chatIntent);
    }

    @Override
    public void hiddenNetTips() {
        mTvNetTips.setVisibility(View.GONE);
    }

    @Override
    public void showNetTips() {
        mTvNetTips.setVisibility(View.VISIBLE);
    }
}
