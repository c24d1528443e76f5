/*
 * Contact list fragment with two modes set by its arguments. In browse mode, tapping a contact
 * opens its detail page, and the top bar offers search and add-friend entry points. In selectable
 * mode, an inline box filters the list, taps build up a selection, and the top-bar text button
 * returns the chosen usernames to the host activity as its result. Friend data comes from
 * FriendInfoSort and is reloaded whenever the FriendshipInfo singleton notifies this Observer;
 * initData registers it and onDestroy removes it. Selection state lives in two sets passed to
 * SortAdapter: usernames preselected by the caller, and usernames tapped here.
 */
package com.synero.strongim.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.contacts.sort.FriendInfoSort;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.MyEditView;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.utils.StatuBarUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * 开放的联系人Fragment 主要的用我的联系人一级目录中 和 创建群和添加群成员使用
 */
public class ContactFragment_open extends Fragment implements Observer {
    private final String TAG = "Friendship";
    ArrayList<FriendProfile> mFriendList;
    FriendInfoSort mFriendInfoSort = new FriendInfoSort();
    private LinearLayout mLLySearch;
    private SortAdapter mAdapter;
    private ListView mListview;
    private MyEditView mEditext;
    private View view;
    /**
     * Read from the "IS_SELETABLE" argument; false when there are no arguments.
     */
    private boolean isSelectable = false;
    /**
     * Read from the "singlechoice" argument; limits the tapped selection to one user.
     */
    private boolean isSingleChoice = false;
    private TopBarTitleCustom mTopBarTitleCustom;
    /**
     * 默认用户
     */
    LinkedHashSet<String> alreadyCheckUserName = new LinkedHashSet<>();

    /**
     * 点击之后用户
     */
    LinkedHashSet<String> newAddCheck = new LinkedHashSet<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is kept, so initData runs only on the first call. The status-bar
        // padding is set again on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_contacts_new, container, false);
            mListview = (ListView) view.findViewById(R.id.lv_persons);
            mEditext = (MyEditView) view.findViewById(R.id.edt_search);
            mLLySearch = (LinearLayout) view.findViewById(R.id.lly_search);
            mTopBarTitleCustom = (TopBarTitleCustom) view.findViewById(R.id.title_bar);
            mTopBarTitleCustom.setTitleText(getString(R.string.switchbar_contact));
    /*初始化数据*/
            initData();
        }

        /*设置状态栏顶部间距*/
        StatuBarUtil statubarUtil = new StatuBarUtil(getActivity());
        statubarUtil.setStabuTopPadding(view);
        return view;
    }

    private void initData() {
        if (getArguments() != null) {
            isSelectable = getArguments().getBoolean("IS_SELETABLE");
            isSingleChoice = getArguments().getBoolean("singlechoice", false);
            // Replaces the empty default set. If the caller gives no "username" value, this
            // becomes null, and the contains check in the click handler would then throw in
            // selectable mode.
            alreadyCheckUserName = ((LinkedHashSet<String>) getArguments().getSerializable("username"));
        }

        // Registers for friendship changes so update() can refresh the list; onDestroy removes
        // the observer.
        FriendshipInfo.getInstance().addObserver(this);

        // The adapter below is built over this list.
        mFriendList = mFriendInfoSort.getFriendsList();

  /*设置数据*/
        mAdapter = new SortAdapter(getActivity().getApplicationContext(), mFriendList);
        mAdapter.setSelectable(isSelectable);
    /*设置点击监听事件，所有联系人点击详情，创建群聊和添加群成员点击选择(checkBox显示，顶部的按钮发生变化)*/
        mLLySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent it = new Intent(getActivity(), ContactsSearchActivity.class);
                startActivity(it);
            }
        });

        /*设置编辑框*/
        if (isSelectable) {
            mLLySearch.setVisibility(View.GONE);
            mEditext.setVisibility(View.VISIBLE);
      /*初始化搜索功能*/
            initSearch();
            // Gives the adapter the preselected names so it can show them as checked.
            mAdapter.setAlreadyCheckUserName(alreadyCheckUserName);
      /*修改顶部的按钮布局*/
            changeTopButton();
            // In selectable mode the top-bar text acts as the confirm button.
            mTopBarTitleCustom.setMoreTextAction(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    confirem();
                }
            });
        } else {
            mLLySearch.setVisibility(View.VISIBLE);
            mEditext.setVisibility(View.GONE);
        }

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The contact is read from the row view's tag stored under R.id.value, not from
                // the adapter position.
                FriendProfile profile = (FriendProfile) view.getTag(R.id.value);
                String username = IMUtil.identifyToUsername(profile.getIdentify());
                if (isSelectable) {

                    // In single-choice mode the first tap goes through the normal toggle below.
                    // Later taps replace the selection instead of toggling it. For example, tap A
                    // gives {A}, tap B gives {B} with a toast, and tap B again still gives {B}.
                    if (isSingleChoice && newAddCheck.size() >= 1) {

                        newAddCheck.clear();

                        newAddCheck.add(username);
                        Toast.makeText(getContext(), "单聊只能选择一个人", Toast.LENGTH_SHORT).show();


                        mAdapter.setNewAddCheck(newAddCheck);

                        mAdapter.notifyDataSetChanged();

                        changeTopButton();

                        return;
                    }

                    // 如果属于已经存在的，那么就直接跳出
                    if (!alreadyCheckUserName.contains(username)) {


                        if (newAddCheck.contains(username)) {
                            newAddCheck.remove(username);
                        } else {
                            newAddCheck.add(username);
                        }


                        mAdapter.setNewAddCheck(newAddCheck);

                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs on every tap, so the count on the confirm button follows newAddCheck.
                    changeTopButton();
                } else {
                    // Browse mode opens the contact's detail page, keyed by username.
                    Intent intent = new Intent(getActivity(), ContactsDetailActivity.class);
                    intent.putExtra("username", username);
                    startActivity(intent);
                }
            }
        });
    /*设置适配器*/
        mListview.setAdapter(mAdapter);


    /*设置添加按钮的布局*/
        int margins = AndroidUtil.dip2px(BaseApplication.getContext(), 2);
 /*判断布局显示*/
        if (isSelectable) {
            // The add-friend icon appears only in browse mode; its padding of 2 dp is converted to
            // pixels.
            mTopBarTitleCustom.getRightImageViewView().setVisibility(View.GONE);
        } else {
            mTopBarTitleCustom.getRightImageViewView().setVisibility(View.VISIBLE);
        }
        mTopBarTitleCustom.getRightImageViewView().setPadding(margins, margins, margins, margins);
        mTopBarTitleCustom.getRightImageViewView().setImageResource(R.drawable.top_bar_add_friend);
    /*设置点击*/
        mTopBarTitleCustom.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 先判断网络状态
                if (IMUtil.hasIntnetNetwork()) {
                    // The phone-search screen for adding friends opens only when there is a
                    // network connection; otherwise a toast explains why it is unavailable.
                    Intent it = new Intent(getActivity(), ContactsPhoneSearchActivity.class);
                    getActivity().startActivity(it);
                } else {
                    Toast.makeText(BaseApplication.getContext(), "无网络环境, 暂时无法添加好友", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void confirem() {
        // The adapter's getCheckAll result is both the check and the payload. An empty result
        // keeps the screen open with a toast. Otherwise the result goes back as a Serializable
        // under "username" with RESULT_OK, and the host activity finishes.
        if (mAdapter.getCheckAll().size() > 0) {
            Intent it = new Intent();
            Bundle bl = new Bundle();
            bl.putSerializable("username", mAdapter.getCheckAll());
            it.putExtras(bl);
            getActivity().setResult(Activity.RESULT_OK, it);
            getActivity().finish();
            LogUtils.d(TAG, "选择人员：" + mAdapter.getCheckAll().toString());
        } else {
            Toast.makeText(getActivity(), "请至少选择一个人", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改顶部按钮
     */
    private void changeTopButton() {
        // Hides the add icon and shows the confirm text. The count covers only newly tapped users:
        // two taps with three preselected show "确定(2)". The text is dimmed to white_70 while
        // nothing has been tapped.
        mTopBarTitleCustom.getLeftView().setVisibility(View.VISIBLE);
        mTopBarTitleCustom.getRightImageViewView().setVisibility(View.GONE);
        TextView tvRightmore = mTopBarTitleCustom.getRightTextView();
        tvRightmore.setText(0 == newAddCheck.size() ? "确定" : "确定(" + newAddCheck.size() + ")");
        tvRightmore.setTextColor(0 == newAddCheck.size() ? getResources().getColor(R.color.white_70) : getResources().getColor(R.color.white));
    }


    /**
     * search功能
     */
    private void initSearch() {
        // 根据输入框输入值的改变来过滤搜索
        mEditext.addTextChangedListener(new TextWatcher() {
            /**
             * 当输入框里面的值发生变化的时候
             */
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            // Filters on the trimmed text after every edit, so leading or trailing spaces never
            // change the match.
            @Override
            public void afterTextChanged(final Editable s) {
      /*自动触发过滤类*/
                if (mAdapter.getFilter() != null)
                    mAdapter.getFilter().filter(s.toString().trim());

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the fragment becomes visible again.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer so the singleton stops calling update after the fragment is gone.
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Only FriendshipInfo notifications trigger a reload; the sorted list is fetched again
        // before the redraw.
        if (observable instanceof FriendshipInfo) {
            LogUtils.d("FriendshipContacts", "人员信息变化刷新");
            mFriendList = mFriendInfoSort.getFriendsList();
            mAdapter.notifyDataSetChanged();
        }
    }
}
