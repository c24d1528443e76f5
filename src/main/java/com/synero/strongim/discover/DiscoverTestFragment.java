package com.synero.strongim.discover;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.common.BaseFragment;
import com.synero.strongim.common.OnFragmentInteractionListener;
import com.synero.strongim.sea.SeaDB;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.web.WebActivity;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.StatuBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.synero.chatinsea.chat.chatlist.ChatListActivity;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.dao.MessageDaoHelper;
import net.synero.chatinsea.supply.SupplyActivity;
import net.synero.chatinsea.supplynote.SupplyNoteActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverTestFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DiscoverTestFragment.class.getSimpleName();
    private View mView;
    private OnFragmentInteractionListener mListener;
    private DiscoverMenuAdapter mMenuadapter;
    private List<DiscoverItem> mDiscoverItemList = new ArrayList<DiscoverItem>();
    private TopBarTitleCustom mTopBarTitleCustom;
    private ListView mLvMenus;
    private TextView mTvUnreadCount;

    public DiscoverTestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_discover_test, container, false);

        mLvMenus = (ListView) mView.findViewById(R.id.lv_list);
        mView.findViewById(R.id.lly_menu_bd_msg).setOnClickListener(this);
        mView.findViewById(R.id.lly_menu_tflj).setOnClickListener(this);
        mView.findViewById(R.id.lly_menu_publish).setOnClickListener(this);
        mView.findViewById(R.id.lly_menu_publish_list).setOnClickListener(this);
        mView.findViewById(R.id.lly_menu_ssyc).setOnClickListener(this);
        mTopBarTitleCustom = (TopBarTitleCustom)mView.findViewById(R.id.title_bar);
        mTvUnreadCount = (TextView)mView.findViewById(R.id.tv_unread_seamsg);

        initData();
        StatuBarUtil statubarUtil = new StatuBarUtil(getActivity());
        statubarUtil.setStabuTopPadding(mView);
        return mView;
    }
    private void initData() {
        mMenuadapter = new DiscoverMenuAdapter(getContext(), mDiscoverItemList);
        mLvMenus.setAdapter(mMenuadapter);
        mLvMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscoverItem item = mDiscoverItemList.get(position);
                if (item.appCode.startsWith("web_")) {
                    Intent it = new Intent(getActivity(), WebActivity.class);
                    it.putExtra("TITLE", item.appName);
                    it.putExtra("URL", item.appUrl);
                    it.putExtra("REFRESH_ABLE", !item.appCode.equals("web_tflj"));
                    startActivity(it);
                } else if (item.appCode.startsWith("native_create_bd_gy")) {
                    navtoBD(item.appName, SupplyNoteActivity.class);
                } else if (item.appCode.startsWith("native_bd_gy")) {
                    navtoBD(item.appName, SupplyActivity.class);
                }
            }
        });

        mTopBarTitleCustom.setTitleText(getString(R.string.switchbar_find));
        mTvUnreadCount.setVisibility(View.GONE);
        refershSeaUnread();
    }

    private void createMenus() {
        DiscoverItem item = new DiscoverItem();
        item.unreadcount = 0;
        item.appCode = "native_bd_gy";
        item.appName = "我的北斗发供应信息";
        item.appIconRes = R.drawable.discover_gy;
        mDiscoverItemList.add(item);

        item = new DiscoverItem();
        item.unreadcount = 0;
        item.appCode = "native_create_bd_gy";
        item.appName = "北斗发供应信息";
        item.appUrl = "http://www.cloud-host.example:8001/release/index-nbhy.html#route";
        item.appIconRes = R.drawable.discover_new;
        mDiscoverItemList.add(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_menu_ssyc:
                Intent it = new Intent(getActivity(), WebActivity.class);
                it.putExtra("TITLE", "实时渔船");
                it.putExtra("URL", "http://img.cloud-host.example:8075/#/");
                it.putExtra("REFRESH_ABLE", false);
                startActivity(it);
                break;

            case R.id.lly_menu_bd_msg:
                navtoBD("北斗消息", ChatListActivity.class);
                break;

            case R.id.lly_menu_tflj:
                it = new Intent(getActivity(), WebActivity.class);
                it.putExtra("TITLE", "台风路径");
                it.putExtra("URL", "http://www.cloud-host.example:8001/release/index-nbhy.html#route");
                it.putExtra("REFRESH_ABLE", false);
                startActivity(it);
                break;

            case R.id.lly_menu_publish:
                navtoBD("我的北斗发供应信息", SupplyActivity.class);
                break;

            case R.id.lly_menu_publish_list:
                navtoBD("北斗发供应信息", SupplyNoteActivity.class);
                break;

        }
    }

    private void navtoBDMessage() {
        Intent intent = new Intent(getActivity(), ChatListActivity.class);
        intent.putExtra("username", IMUtil.identifyToUsername(SharePreferenceUtil.getInstance().getString("username","")));
        intent.putExtra("password", SharePreferenceUtil.getInstance().getString("password",""));
        intent.putExtra("imid", IMUtil.identifyToUsername(SharePreferenceUtil.getInstance().getString("username","")));
        intent.putExtra("userid", SharePreferenceUtil.getInstance().getString("userid",""));
        intent.putExtra("nickname", SharePreferenceUtil.getInstance().getString("nickname",""));
        intent.putExtra("modulename", "海上通讯");
        startActivity(intent);
    }

    private void navtoBD(final String modelName, final Class<?> cls) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showWaitingDialog("正在启动北斗模块...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                SeaDB seaDB = new SeaDB();
                if (seaDB.getNeedAllLoad()) {
                    seaDB.saveUserInfo2Db();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissWaitingDialog();
                if (!isAdded()) return; // 用户已离开本页
                SeaDB seaUtils = new SeaDB();
                Intent intent = seaUtils.creatSeaIntent(BaseApplication.getContext(), modelName, cls);
                startActivity(intent);
            }
        }.execute();
    }

    public void setSeaMsgUnread(long unReadCount) {
        if (unReadCount > 0) {
            mTvUnreadCount.setVisibility(View.VISIBLE);
            if (unReadCount < 100) {
                mTvUnreadCount.setText("" + unReadCount);
            } else {
                mTvUnreadCount.setText("99+");
            }
        } else {
            mTvUnreadCount.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object msg) {
        LogUtils.d(TAG, "onMessageEvent---");

        if (msg instanceof MsgEvent) {
            MsgEvent msgEvent = (MsgEvent)msg;
            if (msgEvent.getOp().equals("get_message")) {
                //海上消息MSG_get_new_message
                LogUtils.d(TAG, " 海上消息已读 MSG_get_new_message");
                refershSeaUnread();
            } else if (msgEvent.getOp().equals("conversation_has_read")) {
                LogUtils.d(TAG, " 海上消息已读 MSG_conversation_has_read");
                refershSeaUnread();
            }
        } else if (msg instanceof Message) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);// 注册实现事件接收
        refershSeaUnread();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);// 取消注册
    }

    Handler mHandler = new Handler();

    private void refershSeaUnread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UserInfo.getInstance().getCustomUserid() != null) {
                    long unreadCount = MessageDaoHelper.getUnReadMessageCount(UserInfo.getInstance().getCustomUserid());

                    setSeaMsgUnread(unreadCount);

                }
            }
        });
    }

}
