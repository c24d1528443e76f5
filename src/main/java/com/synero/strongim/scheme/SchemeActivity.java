/*
 * Handles deep-link URIs that use the app's custom scheme. onCreate passes the launch intent to
 * parserIntent, which logs the URI's parts and, when the scheme matches, copies credential and
 * organization query parameters into public fields. It then routes by path: four paths open a
 * sea-module screen through navtoBD, and the call-phone path opens the dialer. navtoBD runs a
 * one-time full user import on a background thread, then launches the chosen screen with an intent
 * built by SeaDB and finishes this activity. Unmatched URIs and the call-phone route leave the
 * activity open.
 */
package com.synero.strongim.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.login.LoginActivity;
import com.synero.strongim.login.LoginAuthBusiness;
import com.synero.strongim.sea.SeaDB;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.TIMManager;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;

import java.util.List;

import net.synero.chatinsea.chat.chatlist.ChatListActivity;
import net.synero.chatinsea.supply.SupplyActivity;
import net.synero.chatinsea.supplynote.SupplyNoteActivity;

/**
 * 自定义协议
 */

public class SchemeActivity extends BaseFragmentActvity {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The scheme is compared case-sensitively with equals, while the paths below are matched with
     * equalsIgnoreCase.
     */
    private final String SCHEME_TXIM = "istrong.nbyxt";
    private final String PATH_BDCHAT_LIST = "/bdchatlist";
    private final String PATH_BDCHAT = "/bdchat";

    private final String PATH_PUBLISH= "/publish";
    private final String PATH_PUBLISH_LIST= "/publishlist";
    private final String PATH_CALL_PHONE= "/callPhone";

    /**
     * Public URI strings for the scheme and paths handled here; the first fixes model_name, while
     * the others hold a placeholder in braces where the real value belongs.
     */
    public static final String URI_SEA_CHATLISG = "istrong.nbyxt://com.istrong.nbyxt.sea/bdchatlist?model_name=北斗消息";
    public static final String URI_SEA_CHAT = "istrong.nbyxt://com.istrong.nbyxt.sea/bdchat?model_name={model_name}";
    public static final String URI_CALL_PHONE = "istrong.nbyxt://com.istrong.nbyxt.sea/callPhone?phoneNumber={phoneNumber}";
    /**
     * Filled from query parameters by parserIntent; each is null when its parameter is absent from
     * the URI.
     */
    public String username, password,orgId,orgName,appId;

    /**
     * Only ever set to true, once a URI with the matching scheme has been parsed.
     */
    public boolean isFromOtherApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_layout);
        parserIntent(getIntent());
    }

    /**
     * Navigates home only when an IM user is logged in, the stored org and app ids match the
     * parsed ones, and username matches that user, so it relies on parserIntent having set
     * username first.
     */
    private void parserOtherApp() {
        LoginAuthBusiness loginAuthBusiness = new LoginAuthBusiness();
        loginAuthBusiness.parserIntent(getIntent());
        if(loginAuthBusiness.isFromOtherApp) {
            String curLoginid = TIMManager.getInstance().getLoginUser();
            if(!TextUtils.isEmpty(curLoginid)) {
                if(loginAuthBusiness.equals(curLoginid)) {
                    String  GroupNumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid", "");
                    String  CPNumber = SharePreferenceUtil.getInstance(mContext).getString("cpnumber", "");
                    if(loginAuthBusiness.orgId.equals(GroupNumber) && loginAuthBusiness.appId.equals(CPNumber)  && username.equals(IMUtil.identifyToUsername(curLoginid))) {
                        LogUtils.d(TAG, "相同用户,无需加载配置，直接登陆");
                        navToHome();
                    }
                }
            }
        }
    }

    /**
     * Only initializes the friendship and group event singletons; it starts no activity.
     */
    public void navToHome() {
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
    }

    public void navToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void parserIntent(Intent intent) {
        Uri uri = intent.getData();
        if (null != uri) {
            String url = uri.toString();
            Log.d(TAG,"url: " + uri.buildUpon().clearQuery().build()); // 参数里可能有密码，不写入日志
            String scheme = uri.getScheme();
            Log.d(TAG,"scheme: " + scheme);
            String host = uri.getHost();
            Log.d(TAG,"host: " + host);
            // getPort returns -1 when the URI carries no port.
            int port = uri.getPort();
            Log.d(TAG,"port: " + port);
            String path = uri.getPath();
            Log.d(TAG,"path: " + path);
            String query = uri.getQuery();
            // Logs only the parameter names, never their values.
            Log.d(TAG,"query: " + uri.getQueryParameterNames());
            List<String> pathSegments = uri.getPathSegments();
            Log.d(TAG,"pathSegments: " + (pathSegments != null ? pathSegments.toString() : "null"));
            if(SCHEME_TXIM.equals(scheme)) {
                isFromOtherApp = true;
                username = uri.getQueryParameter("username");
                password = uri.getQueryParameter("password");
                orgId = uri.getQueryParameter("orgId");
                orgName = uri.getQueryParameter("orgName");
                appId = uri.getQueryParameter("appId");

                // Passed through unchanged to the target screen's intent as modulename; null when
                // the URI has no model_name.
                String modelName = uri.getQueryParameter("model_name");

                // bdchatlist and bdchat both open ChatListActivity and differ only in the module
                // name passed along; "/BDChatList" also matches because case is ignored.
                if (PATH_BDCHAT_LIST.equalsIgnoreCase(path)) {
                    navtoBD(modelName, ChatListActivity.class);
                } else if (PATH_BDCHAT.equalsIgnoreCase(path)) {
                    navtoBD(modelName, ChatListActivity.class);
                } else if (PATH_PUBLISH_LIST.equalsIgnoreCase(path)) {
                    navtoBD(modelName, SupplyNoteActivity.class);
                } else if (PATH_PUBLISH.equalsIgnoreCase(path)) {
                    navtoBD(modelName, SupplyActivity.class);
                } else if (PATH_CALL_PHONE.equalsIgnoreCase(path)) { //通过这方式调取值通信
                    String phoneNumber = uri.getQueryParameter("phoneNumber");
                    callPhone(phoneNumber);
                }
            }

            Log.d(TAG,"username: " + username);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
     * waiting dialog covers the whole import and is dismissed before the launch.
     */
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
                // The flag reads true until an import completes, so the import runs on the first
                // launch and again after SeaDB.logout resets it.
                if(seaDB.getNeedAllLoad()) {
                    seaDB.saveUserInfo2Db();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dismissWaitingDialog();
                // creatSeaIntent also saves the current land or sea network state, and it fills
                // the extras from shared preferences rather than from the URI's credentials.
                SeaDB seaUtils = new SeaDB();
                Intent intent = seaUtils.creatSeaIntent(BaseApplication.getContext()
                        , modelName, cls);
                startActivity(intent);
                // Finishing after startActivity keeps this activity out of the back stack.
                finish();
            }

        }.execute();

    }

    /**
     * A null or empty number shows a toast; otherwise ACTION_DIAL only pre-fills the dialer
     * without placing a call, and nothing happens if no app can handle it.
     */
    private void callPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
        }
        else {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            if (dialIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(dialIntent);
            }
        }
    }

}
