package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.common.BaseFragment;
import com.synero.strongim.contacts.ContactsPhoneSearchActivity;
import com.synero.strongim.contacts.ContactsSelectPersonActivity;
import com.synero.strongim.contacts.PopWindow;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.qcloud.timchat.adapters.ConversationAdapter;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupManageConversation;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.persenter.UnReadNumberPersenter;
import com.tencent.qcloud.timchat.ui.group.GroupInfoActivity;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.tencent.qcloud.timchat.utils.StatuBarUtil;
import com.tencent.qcloud.timchat.viewfeatures.UnReadNumberView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 会话界面面板
 */
public class ConversationFragment extends BaseFragment implements ConversationView, FriendshipMessageView, GroupManageMessageView, UnReadNumberView {
    private final String TAG = "ConversationFragment";
    private View view;
    private ListView listView;                                      //会话列表
    private ConversationAdapter adapter;                            //会话列表适配器
    private List<Conversation> conversationList = new LinkedList<>(); //会话列表
    private FriendshipManagerPresenter friendshipManagerPresenter;  //好友关系presenter
    private GroupManagerPresenter groupManagerPresenter;            //群关系presenter
    private ConversationPresenter presenter;                        //会话列表中的president
    private List<String> groupList;                                 //群会话列表
    private GroupManageConversation groupManageConversation;
    private static final int REQ_PERSON_SELECT = 1;  // 人员选择界面
    private PopWindow popWindow;
    private String MODEL_NAME = "";

    UnReadNumberPersenter unReadNumberPersenter;
    private View mNetworkStateRLayout;
    private TopBarTitleCustom mTopBarTitleCustom;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
            listView = (ListView) view.findViewById(R.id.conversation_list);
            mNetworkStateRLayout = view.findViewById(R.id.stopNetwork);
            mTopBarTitleCustom = (TopBarTitleCustom) view.findViewById(R.id.title_bar);
            adapter = new ConversationAdapter(getActivity(), R.layout.fragment_conversation_item_layout, conversationList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    conversationList.get(position).navToDetail(getActivity());
                    unReadNumberPersenter.setHasReadCount(conversationList.get(position).getUnreadNum());
                    if (conversationList.get(position) instanceof GroupManageConversation) {
                        groupManagerPresenter.getGroupManageLastMessage();
                    }
                }
            });
            listView.setOnCreateContextMenuListener(this);
            mTopBarTitleCustom.setMoreImg(R.drawable.top_bar_add_normal);
            mTopBarTitleCustom.setMoreImgAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopDialog();
                }
            });
            friendshipManagerPresenter = new FriendshipManagerPresenter(this);
            groupManagerPresenter = new GroupManagerPresenter(this);
            presenter = new ConversationPresenter(this);
            presenter.start();
            presenter.getConversation();
            View emptyView = view.findViewById(R.id.lly_no_msg);
            listView.setEmptyView(emptyView);
        } else {
            // 界面销毁时停止了，重建时重新开始并刷新会话列表
            presenter.start();
            presenter.getConversation();
        }
        MODEL_NAME = getString(R.string.switchbar_message);
        mTopBarTitleCustom.setTitleText(MODEL_NAME);

        adapter.notifyDataSetChanged();

        unReadNumberPersenter = new UnReadNumberPersenter( this);
        unReadNumberPersenter.setCurConvation(null);
        unReadNumberPersenter.setHasdeal(true);
        unReadNumberPersenter.start();
        unReadNumberPersenter.doShowUnReadNumber();
        StatuBarUtil statubarUtil = new StatuBarUtil(getActivity());
        statubarUtil.setStabuTopPadding(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume()");
        PushUtil.getInstance().reset();
        if (unReadNumberPersenter != null) {
            unReadNumberPersenter.start();
            unReadNumberPersenter.setHasdeal(true);
        }
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause()");
        if (unReadNumberPersenter != null) {
            unReadNumberPersenter.stop();
            unReadNumberPersenter.setHasdeal(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null)
            presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
        friendshipManagerPresenter = null;
        groupManagerPresenter = null;
    }

    /**
     * 初始化会话列表
     *
     * @param conversationList 会话列表
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        this.conversationList.clear();
        groupList = new ArrayList<>();
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    this.conversationList.add(new NomalConversation(item));
                    groupList.add(item.getPeer());
                    break;
            }
        }
        friendshipManagerPresenter.getFriendshipLastMessage();
        groupManagerPresenter.getGroupManageLastMessage();
    }

    /**
     * 更新最新消息显示
     *
     * @param message 最后一条消息
     */
    @Override
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            refresh();
            adapter.notifyDataSetChanged();
        } else if (message.getConversation().getType() == TIMConversationType.System) {
            groupManagerPresenter.getGroupManageLastMessage();
        } else {
            //主要为了单聊与群聊的刷新
            if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                if (CustomMessage.isUserUnsee(customMessage)) {
                    presenter.getConversationLastMessage(customMessage.getMessage());
                    return;
                }
            }
            NomalConversation conversation = new NomalConversation(message.getConversation());
            for (Conversation c : conversationList){
                if (conversation.equals(c)){
                    conversation = (NomalConversation) c;
                    conversationList.remove(c);
                    break;
                }
            }
            conversation.setLastMessage(MessageFactory.getMessage(message));
            conversationList.add(conversation);
            Collections.sort(conversationList);
            refresh();
        }
    }

    /**
     * 更新好友关系链消息
     */
    @Override
    public void updateFriendshipMessage() {
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    /**
     * 从会话列表中删除会话
     *
     * @param identify 会话标识
     */
    @Override
    public void removeConversation(String identify) {
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : conversationList) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 界面刷新
     */
    @Override
    public void refresh() {
        LogUtils.d(TAG, "refrsh()");
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();
        showNetWorkError(!IMUtil.hasIntnetNetwork());
        if (unReadNumberPersenter != null) {
            if (unReadNumberPersenter.getIsHasdeal()) {
                unReadNumberPersenter.setTotalUnReadCount(getTotalUnreadNum());
            } else {
                LogUtils.d(TAG, "其他地方已经响应了消息计数，避免重复设置总数，导致消息重复+1");
                unReadNumberPersenter.doShowUnReadNumber();
            }
        }
    }

    @Override
    public void showNetWorkError(boolean show) {
        if (show) {
            mNetworkStateRLayout.setVisibility(View.VISIBLE);
            mTopBarTitleCustom.setTitleText(MODEL_NAME + "(未连接)");
        } else {
            mNetworkStateRLayout.setVisibility(View.GONE);
            long unReadCount = getTotalUnreadNum();
            setTitleTotalUnreadCount(unReadCount);
        }
    }

    @Override
    public void showLoading() {
        showWaitingDialog(getString(R.string.load_waiting));
    }

    @Override
    public void dismissLoading() {
        dismissWaitingDialog();
    }

    /**
     * 申请的最新好友消息更新
     *
     * @param message 最新申请的消息
     * @param unreadCount 未读数量
     */
    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {

    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    /**
     * 加群申请的最新消息更新
     *
     * @param message 最新的消息
     * @param unreadCount 未读数量
     */
    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(message);
            conversationList.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(message);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Conversation conversation = conversationList.get(info.position);
        if (conversation instanceof NomalConversation) {
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                final NomalConversation conversation = (NomalConversation) conversationList.get(info.position);
                showCustomDialog("", "删除后，将清空该聊天的消息记录", "取消", null,
                        "删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (conversation != null){
                                    if(presenter.delConversation(conversation.getType(), conversation.getIdentify())){
                                        conversationList.remove(conversation);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 获取所有会话未读消息数
     * @return 未读消息总数
     */
    private long getTotalUnreadNum() {

        long unReadCount = 0;
        for (Conversation conversation : conversationList) {
            unReadCount += conversation.getUnreadNum();
        }
        LogUtils.d(TAG, "getTotalUnreadNum()=" + unReadCount);
        return unReadCount;
    }

    private void setTitleTotalUnreadCount(long totalUnreadNum) {
        String unreadNum = "";
        if (totalUnreadNum > 0) {
            unreadNum = "(" + totalUnreadNum + ")";
        }
        mTopBarTitleCustom.setTitleText(MODEL_NAME + unreadNum);
    }

    @Override
    public void markUnReadNumber(long unReadCount) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_PERSON_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    LinkedHashSet<String> currentUsername = (LinkedHashSet<String>) data.getSerializableExtra("username");
                    if (currentUsername.size() > 2) {
                        Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("username", currentUsername);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    } else if (currentUsername.size() == 2) {

                        currentUsername.remove(IMUtil.identifyToUsername(UserInfo.getInstance().getId()));
                        Iterator<String> it = currentUsername.iterator();
                        String userid = it.next();
                        LogUtils.d(TAG, "单聊，用户：" + userid);

                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("TYPE", TIMConversationType.C2C);
                        intent.putExtra("ID", userid);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPopDialog() {

        if (popWindow == null) {
            popWindow = new PopWindow(getActivity());


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.add_chat:
                            LinkedHashSet<String> usernames = new LinkedHashSet<>();
                            usernames.add(IMUtil.identifyToUsername(UserInfo.getInstance().getId()));
                            Intent intent = new Intent(getActivity(), ContactsSelectPersonActivity.class);
                            intent.putExtra("username", usernames);
                            startActivityForResult(intent, REQ_PERSON_SELECT);
                            break;

                        case R.id.add_friend:
                            if (IMUtil.hasIntnetNetwork()) {
                                /* 手机通讯录好友*/
                                Intent i = new Intent(getActivity(), ContactsPhoneSearchActivity.class);
                                getActivity().startActivity(i);
                            } else {
                                Toast.makeText(BaseApplication.getContext(), "无网络环境, 暂时无法添加好友", Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                    }
                }
            };

            popWindow.setOnItemClick(clickListener);
        }

        popWindow.tooglePopWindow(mTopBarTitleCustom.getRightImageViewView());
    }
}
