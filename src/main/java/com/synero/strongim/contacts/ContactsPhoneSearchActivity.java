/*
 * Search screen for adding friends by phone number, backed by the device phone book. onCreate
 * binds the views, wires the text watcher, the key listener and the clicks, and then requests
 * READ_CONTACTS. Only after the grant, delivered through mPermissionListener, does
 * loadPhoneContacts read the phone rows and create the adapter. Typing filters the adapter and
 * shows a row offering to search the typed text. That row, the Enter key and a tapped contact all
 * lead to gotoAddFriend. gotoAddFriend checks the number and then opens either the friend's detail
 * page or AddFriendDetailActivity.
 */
package com.synero.strongim.contacts;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.widget.MyEditView;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加通话录好友的搜索页面
 */

public class ContactsPhoneSearchActivity extends BaseFragmentActvity implements View.OnKeyListener,View.OnClickListener {
    private MyEditView mEditext;
    private ListView mListview;
    private ContactsPhoneAdapter mAdapter;
    /**
     * Filled by loadPhoneContacts and passed to the adapter, which copies it for filtering.
     */
    private ArrayList<ContactsInfo> mPersonList = new ArrayList<>();
    private TextView mTvCancel,mTvFilter;
    private LinearLayout mLlySearch,mLlySearchResult;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);
        initView();
        initData();
    }
    private void initView() {
        mListview = (ListView) findViewById(R.id.lv_persons);
        mEditext = (MyEditView) findViewById(R.id.edt_search);
        mLlySearchResult = (LinearLayout) findViewById(R.id.lly_search_result);
        mLlySearch = (LinearLayout) findViewById(R.id.lly_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvFilter = (TextView) findViewById(R.id.tv_filter);

        // The search-this-number row stays hidden until there is text.
        mLlySearch.setVisibility(View.GONE);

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
                // The trimmed text decides whether the search row shows, is echoed into mTvFilter
                // and is sent to the filter. The filter call needs mAdapter, which
                // loadPhoneContacts creates after READ_CONTACTS is granted; until then nothing is filtered.
                if (TextUtils.isEmpty(s.toString().trim())){
                    mLlySearch.setVisibility(View.GONE);
                }else {
                    mLlySearch.setVisibility(View.VISIBLE);
                }
                mTvFilter.setText(s.toString().trim());
                if (mAdapter != null && mAdapter.getFilter()!=null){
                    mAdapter.getFilter().filter(s.toString().trim());
                }

            }
        });
        mEditext.setOnKeyListener(this);
        mTvCancel.setOnClickListener(this);
        mLlySearch.setOnClickListener(this);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // Reads the ContactsInfo that ContactsPhoneAdapter stored on the row, then passes on
            // its number and name.
            ContactsInfo user = (ContactsInfo) view.getTag(R.id.value);
            gotoAddFriend(user.getNumber(),user.getName());
            }
        });

        initPermissions();
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up events are handled. Key code 66 is Enter, which searches the trimmed text
        // with no name and consumes the event. Other keys go to onKeyUp, and key-down events
        // return false.
        switch (event.getAction()){
            case KeyEvent.ACTION_UP: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        gotoAddFriend(mEditext.getText().toString().trim(),null);
                        return true;
                }
                return super.onKeyUp(keyCode,event);
            }
        }
        return false;
    }

    /**
     * Queries the phone-number table, so a contact with two numbers gives two entries. Rows are
     * ordered by SORT_KEY_PRIMARY.
     */
    private void loadPhoneContacts() {
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER };
            // On API 19 and later, the second column becomes phonebook_label. That is why sort_key
            // is read by index 1 rather than by column name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                projection[1] = "phonebook_label";
            }
            String sortKey = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
            cursor = getContentResolver().query(uri, projection, null, null, sortKey);

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(projection[0]));
                String number = cursor.getString(cursor.getColumnIndex(projection[3]));
                int contact_id = cursor.getInt(cursor.getColumnIndex(projection[2]));
                String sort_key = cursor.getString(1);
                ContactsInfo person=new ContactsInfo(name,number,sort_key, contact_id);
                // Rows without a display name are skipped.
                if (name!=null){
                    mPersonList.add(person);
                }
            }
            // Closing and nulling the cursor here stops the finally block from closing it a second
            // time. If an exception occurs, only the finally block closes it.
            cursor.close();
            cursor=null;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null) cursor.close();

        }
        // The adapter is created even if the query failed, leaving whatever rows were read before
        // the error.
        mAdapter = new ContactsPhoneAdapter(this, mPersonList);
        mListview.setAdapter(mAdapter);

        TextView tvNoSearchResult=(TextView) findViewById(R.id.tv_noResult);
        // The no-result text shows whenever the adapter holds no rows, including after a filter
        // with no match.
        mListview.setEmptyView(tvNoSearchResult);

    }

    /**
     * Text that AndroidUtil.isMobileNO rejects only shows a dialog. The friend check converts the
     * phone number to an IM identifier. name is null when the call comes from Enter or the search
     * row.
     */
    private void gotoAddFriend(String phone,String name){
        if (!AndroidUtil.isMobileNO(phone)){
            showCustomDialog(null, "请输入完整的手机号搜索", "确定", null, null, null);
        } else if(FriendshipInfo.getInstance().isFriend(IMUtil.usernameToIdentify(phone))){
            Intent intent=new Intent(this,ContactsDetailActivity.class);
            intent.putExtra("username",phone);
            intent.putExtra("name",name);
            startActivity(intent);

        }else {
            Intent intent=new Intent(this,AddFriendDetailActivity.class);
            intent.putExtra("username",phone);
            intent.putExtra("name",name);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel: {
                finish();
                break;
            }
            case R.id.lly_search: {
                // Searches the typed text itself, with no contact name.
                gotoAddFriend(mEditext.getText().toString().trim(),null);
                break;
            }

        }

    }

    /**
     * 请求读取通讯录权限
     */
    private void initPermissions() {
        // Request code 100 must match the check in mPermissionListener.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_CONTACTS)
                .send();
    }
    /**
     * Receives the permission result that onRequestPermissionsResult forwards to it. A grant with
     * code 100 loads the contacts.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {
                loadPhoneContacts();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // If the user chose never to be asked again, a settings dialog is shown. Otherwise a
            // toast explains the need and the screen closes.
            if (AndPermission.hasAlwaysDeniedPermission(ContactsPhoneSearchActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(ContactsPhoneSearchActivity.this, 100).show();
            } else {
                Toast.makeText(ContactsPhoneSearchActivity.this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards system permission results to AndPermission, which then calls
        // mPermissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
    }

}
