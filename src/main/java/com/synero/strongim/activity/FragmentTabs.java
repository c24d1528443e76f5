/*
 * Hosts the main screen, where four bottom tab views switch among four fragments that share one
 * container and are found again by a tag built from the tab number. onCreate wires every tab view
 * to onClick, takes the starting tab from saved state or from the launch intent, and calls
 * selectTab. selectTab adds the chosen fragment the first time it is needed and otherwise only
 * shows or hides existing fragments, so a page keeps its state while it is hidden. selectTab
 * writes mCurrentTab, and onSaveInstanceState saves it, so a recreated activity reopens the same
 * tab. logout clears login data and returns to the login screen as a fresh task.
 */
package com.synero.strongim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.common.OnFragmentInteractionListener;
import com.synero.strongim.contacts.ContactFragment_open;
import com.synero.strongim.discover.DiscoverTestFragment;
import com.synero.strongim.login.LoginActivity;
import com.synero.strongim.login.LoginConfig;
import com.synero.strongim.mine.MoreFragment;
import com.synero.strongim.sea.SeaDB;
import com.synero.strongim.util.LogUtils;
import com.tencent.qcloud.timchat.rtx.RTXMsgSendService;
import com.tencent.qcloud.timchat.ui.ConversationFragment;

import java.util.Objects;

/**
 * 主页：底部四个标签，消息、联系人、发现、我
 * 额外参数 INDEX 选择打开的标签（1 消息，2 联系人，3 发现（北斗海上入口），4 我）
 */
public class FragmentTabs extends BaseFragmentActvity implements OnFragmentInteractionListener, View.OnClickListener {
    private static final String TAG = FragmentTabs.class.getSimpleName();

    public static final String INDEX = "INDEX";
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_CONTACT = 2;
    public static final int TAB_FIND = 3;
    public static final int TAB_ME = 4;

    /**
     * Order matters here: array position i holds the view for tab number i + 1, and both onClick
     * and selectTab rely on that mapping.
     */
    private static final int[] TAB_IDS = {R.id.tab_message, R.id.tab_contact, R.id.tab_find, R.id.tab_me};

    /**
     * Stays -1 until the first selectTab call; after that it always lies within 1..4 because
     * selectTab clamps its argument.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_fragment_tabs);
        startService(new Intent(this, RTXMsgSendService.class)); // 登录后转发消息到 RTX
        if ("loginSuccess".equals(getIntent().getStringExtra("loginSuccess"))) {
            LogUtils.d(TAG, "登录成功，进入主页");
        }
        for (int tabId : TAB_IDS) {
            findViewById(tabId).setOnClickListener(this);
        }
        // Saved state takes priority over the intent, so after rotation or a restore the user sees
        // the tab they last chose rather than the launch tab; both sources fall back to the
        // message tab.
        int index = savedInstanceState != null ? savedInstanceState.getInt(INDEX, TAB_MESSAGE)
                : getIntent().getIntExtra(INDEX, TAB_MESSAGE);
        selectTab(index);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INDEX, mCurrentTab);
    }

    /**
     * 各标签的页面
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_MESSAGE:
                return new ConversationFragment();
            case TAB_CONTACT:
                return new ContactFragment_open();
            case TAB_FIND:
                return new DiscoverTestFragment();
            case TAB_ME:
                return new MoreFragment();
            default:
                return null;
        }
    }

    private void selectTab(int index) {
        // 没有该标签时打开消息页
        if (index < TAB_MESSAGE || index > TAB_ME) {
            index = TAB_MESSAGE;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every call visits all four tabs: it adds or shows the chosen one, hides every other tab
        // that already exists, and sets each tab view's selected flag so only the chosen tab is
        // highlighted.
        for (int i = TAB_MESSAGE; i <= TAB_ME; i++) {
            // After recreation the fragment manager restores existing fragments, and this tag
            // lookup finds them again so no duplicate is added.
            Fragment fragment = fm.findFragmentByTag(tabTag(i));
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.tab_content, newTabFragment(i), tabTag(i));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            findViewById(TAB_IDS[i - 1]).setSelected(i == index);
        }
        // Allowing state loss lets a tab switch go through even after state has been saved; a
        // switch made that late may not survive a restore.
        transaction.commitAllowingStateLoss();
        mCurrentTab = index;
    }

    private static String tabTag(int index) {
        return "tab" + index;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                // The tab view at array index i opens tab number i + 1; for example, the third
                // view (index 2) opens tab 3, the discover page.
                selectTab(i + 1);
                return;
            }
        }
    }

    @Override
    public void onFragmentInteraction(Objects uri) {
    }

    /**
     * 退出登录：清除登录信息和北斗数据，回到登录界面
     */
    public void logout() {
        LogUtils.d(TAG, "退出登录");
        LoginConfig.loginOutUser();
        new SeaDB().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes this activity and every other activity in the
        // task, so Back from the login screen cannot return to the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
