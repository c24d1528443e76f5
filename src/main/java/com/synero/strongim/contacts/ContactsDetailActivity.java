/*
 * Shows one contact's profile and offers message, call and SMS actions for that contact. onCreate
 * reads the "username" and "from_sea" extras, binds the views through init, hides the action row
 * in some cases, asks for CALL_PHONE and then fills the screen through showProfile. onClick routes
 * the three action buttons and the back text. The username serves both as the IM user, converted
 * with usernameToIdentify, and as the phone number for calls and SMS. onResume and onPause bracket
 * the screen with analytics page events.
 */
package com.synero.strongim.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.util.AlertDialog;
import com.synero.strongim.util.IMUtil;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.umeng.analytics.MobclickAgent;

public class ContactsDetailActivity extends BaseFragmentActvity implements View.OnClickListener {
    public static final String TAG = "ContactsDetailActivity ";
    TextView mBack;
    TextView mName;
    LinearLayout bottom_button;
    ImageView mPicture;
    TextView mPhone;
    ListView lvGroup;
    TextView title_self_title;

    String name;
    String username;
    Button mMessage;
    Button mTelephone;
    Button mSMS;
    /**
     * When set from the "from_sea" extra it hides the action row. It defaults to false if the
     * extra is absent.
     */
    boolean fromSea=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        username = getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");
        fromSea=getIntent().getBooleanExtra("from_sea",false);

        // init must run first, because every view field used below stays null until init binds it.
        init();
        // Hides the action row when the profile is the signed-in user or when the screen was
        // opened with from_sea. The user check converts the own id to a username and compares it
        // with username, ignoring case.
        if (IMUtil.identifyToUsername(UserInfo.getInstance().getId()).equalsIgnoreCase(username)||fromSea){
            bottom_button.setVisibility(View.GONE);
        }
        // Asks for the permission up front. The call button checks it again when tapped, so a
        // refusal here only matters at that point.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
        title_self_title.setText("个人信息");
        mBack.setText("返回");
        mBack.setVisibility(View.VISIBLE);
        // showProfile expects an IM identifier, so the username is converted before the call.
        showProfile(IMUtil.usernameToIdentify(username));
    }
    /**
     * Binds the views and registers this activity as the click listener for the three action
     * buttons and the back text.
     */
    private void init() {

        mName = (TextView) findViewById(R.id.detail_myname);
        mPhone = (TextView) findViewById(R.id.detail_myphone);
        title_self_title=findViewById(R.id.title_self_title);
        lvGroup = (ListView) findViewById(R.id.detail_mylistview);
        mMessage = (Button) findViewById(R.id.detail_btn_message);
        mMessage.setOnClickListener(this);
        mTelephone = (Button) findViewById(R.id.detail_btn_telephone);
        mTelephone.setOnClickListener(this);
        mSMS = (Button) findViewById(R.id.detail_btn_sms);
        mSMS.setOnClickListener(this);
        mBack = (TextView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mPicture = (ImageView) findViewById(R.id.wopic);
        bottom_button=findViewById(R.id.bottom_button);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_btn_message:
                // When IMUtil.isHaishangWifi reports true, normal chat is not opened. The dialog's
                // confirm button opens FragmentTabs with INDEX 3 and closes this screen. Its
                // cancel button has no listener.
                if (IMUtil.isHaishangWifi()){
                    View.OnClickListener okOnClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent newIntent = new Intent(ContactsDetailActivity.this, FragmentTabs.class);
                            newIntent.putExtra("INDEX", FragmentTabs.TAB_FIND);
                            startActivity(newIntent);
                            finish();
                        }
                    };
                    showCustomDialog(null, "您当前在海上，请使用北斗短信聊天", "确定", okOnClick, "取消", null);
                }else {
                    MobclickAgent.onEvent(this,"PersonMessage");
                    // Opens a one-to-one (C2C) chat, with username as the conversation ID.
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("TYPE",TIMConversationType.C2C);
                    intent.putExtra("ID",username);
                    startActivity(intent);
                }

            break;
            case R.id.detail_btn_telephone:
                MobclickAgent.onEvent(this,"PersonTelephone");
                // Without the permission, the dialog's confirm button opens this app's system
                // settings page, and its cancel button does nothing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog(this).builder().setTitle("无该访问权限")
                            .setMsg("请在权限管理中开启权限").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAppDetailSettingIntent(ContactsDetailActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }else {
                    Log.d("diqwjdiwjoidw","2");
                    int permission;
                    // A second check: if it throws a RuntimeException, the break leaves the switch
                    // without dialing. A denial opens settings instead, and a grant dials
                    // username.
                    try {
                        permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                    }catch (RuntimeException ignored){
                        break;
                    }
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        getAppDetailSettingIntent(ContactsDetailActivity.this);
                        return;
                    }else {
                        callPhone(ContactsDetailActivity.this,username);
                    }
                }


                break;
            case R.id.detail_btn_sms:
                MobclickAgent.onEvent(this,"PersonSMS");
                // Opens the system SMS composer addressed to username. ACTION_SENDTO only prefills
                // a message, so no permission is checked.
                Uri smsToUri = Uri.parse("smsto:"+username);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(sendIntent);
                break;
            case R.id.title_back:
                finish();
                break;
                default:
        }
    }

    /**
     * Opens this app's detail page in system settings. FLAG_ACTIVITY_NEW_TASK lets the settings
     * screen start in its own task.
     */
    private void getAppDetailSettingIntent(Context context) {

        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 9 and later use the public APPLICATION_DETAILS_SETTINGS action with a "package:"
        // URI. Older levels target the InstalledAppDetails component and pass the package name as
        // an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }

        startActivity(localIntent);
    }


    /**
     * Dials straight away through ACTION_CALL, with no confirm step. For example, phoneNum "123"
     * becomes the URI "tel:123". If CALL_PHONE is not granted, the intent is built but never
     * started, so nothing happens.
     */
    public static  void callPhone(Context context,String phoneNum){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            context.startActivity(intent);
        }
    }

    /**
     * Looks the identifier up in the cached FriendshipInfo profiles. Only the gender value "男"
     * gives the male icon; any other value gives the female one. The name is followed by the
     * custom user id in brackets, so "Li" with id "a1" shows "Li(a1)". With no cached profile, the
     * screen shows the unknown icon and the raw identifier. The phone line always shows the
     * identifier converted back to a username.
     */
    private void showProfile(final String user) {
        FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(user);
        if (friendProfile != null) {
            mPicture.setImageResource(friendProfile.getGender().equals("男")? R.drawable.contact_person_male_icon
                    : R.drawable.contact_person_female_icon);
            mName.setText(friendProfile.getName());
            mName.append("(" + friendProfile.getCustomUserid() + ")");

        } else {
            mPicture.setImageResource(R.drawable.contact_person_unknow_icon);
            mName.setText(user);
        }
        mPhone.setText(IMUtil.identifyToUsername(user));
    }

    /**
     * The request code passed in onCreate and matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // This screen's own request code is consumed with no further action, since calls check the
        // permission again at tap time. Other codes go to the superclass.
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The page end here must pair with the page start in onResume, under the same fixed page
        // name.
        MobclickAgent.onPageEnd("ContactsDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactsDetailActivity");
        MobclickAgent.onResume(this);
    }
}
