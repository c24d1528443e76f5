/*
 * Searches the signed-in user's IM friends. The friend list comes from FriendInfoSort and is shown
 * through a SortAdapter set to search mode. The adapter is filtered on every text change. Tapping
 * a result opens ContactsDetailActivity for that friend's username and closes the search screen.
 */
package com.synero.strongim.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.contacts.sort.FriendInfoSort;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.widget.MyEditView;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.ArrayList;

public class ContactsSearchActivity extends FragmentActivity implements View.OnClickListener{
    private MyEditView mEditext;
    private ListView mListview;
    private SortAdapter mAdapter;
    private ArrayList<FriendProfile> mPersonList = new ArrayList<>();
    private TextView mTvCancel;
    FriendInfoSort mFriendInfoSort=new FriendInfoSort();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        initView();
        initData();
    }
    private void initView() {
        mListview = (ListView) findViewById(R.id.lv_persons);
        mEditext = (MyEditView) findViewById(R.id.edt_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);


    }
    private void initData() {
        mEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Filters on the trimmed text. mAdapter is assigned later in initData, before the
                // user can type.
                if (mAdapter.getFilter()!=null){
                    mAdapter.getFilter().filter(s.toString().trim());
                }
            }
        });

        mTvCancel.setOnClickListener(this);
        // Replaces the initial empty list with the list FriendInfoSort returns.
        mPersonList =mFriendInfoSort.getFriendsList();
        mAdapter = new SortAdapter(this, mPersonList);
        TextView tvNoSearchResult=(TextView) findViewById(R.id.tv_noResult);
        mListview.setEmptyView(tvNoSearchResult);
        // Search mode is switched on before the adapter is attached.
        mAdapter.setSearch(true);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Reads the FriendProfile stored on the row view under R.id.value.
                FriendProfile user = (FriendProfile) view.getTag(R.id.value);
                // The detail screen expects a username, so the IM identifier is converted. No
                // "name" extra is passed.
                String username = IMUtil.identifyToUsername(user.getIdentify());
                Intent intent=new Intent(ContactsSearchActivity.this,ContactsDetailActivity.class);
                intent.putExtra("username",username);
                startActivity(intent);
                // Closing here means Back from the detail screen skips this search screen.
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel: {
                finish();
                break;
            }


        }

    }
}
