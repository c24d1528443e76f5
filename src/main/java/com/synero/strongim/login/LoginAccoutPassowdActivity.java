/*
 * Drives the account-and-password login screen. onCreate binds the views, restores the last saved
 * account and requests phone-state and storage permissions. Once those are granted, the
 * presenter's sdkInit runs, and its success callback may prefill both fields from the launching
 * intent. Two text watchers keep the login button's enabled state in step with both fields. A
 * layout listener shrinks the logo and hides the bottom widgets while the keyboard takes space.
 * Clicks are routed through one onClick that validates input before presenter.doTLSLogin, and
 * navToHome replaces the whole task with the main tabs.
 */
package com.synero.strongim.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.register.RegisterActivity;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.MyEditView;
import com.tencent.qcloud.timchat.ui.BaseMVPActivity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.synero.android.updateapp.CustomDialogStyle;
import org.synero.android.updateapp.UpdateHelper;

/**
 * 登录界面
 */

public class LoginAccoutPassowdActivity extends BaseMVPActivity<LoginView, LoginPresenter> implements LoginView, View.OnClickListener {

    /**
     * Log tag used by navToHome and the update progress logging.
     */
    private static final String TAG = LoginAccoutPassowdActivity.class.getSimpleName();
    private Context mContext;
    private MyEditView userIdView, passwordView;
    private Button loginButton;
    private TextView Banben;
    private TextView mTvRegister;
    private View bottomView;
    /**
     * Top of bottomView recorded while the keyboard is judged closed; starts at 0 and is the
     * baseline the layout listener compares against.
     */
    private int topzhi;
    /**
     * Taken once from logo in initView and mutated in place; it only takes effect when passed back
     * through setLayoutParams.
     */
    private RelativeLayout.LayoutParams linearParams;
    private TextView logo;
    /**
     * Shared watcher that switches loginButton between the enabled look (white text, shape_button)
     * and the disabled look (shape background).
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login is enabled only when the password is non-empty and the trimmed account is
            // non-empty. This watcher is attached to the password field, and the account field's
            // watcher calls it with the password text, so either field's edits recompute the state.
            if (!TextUtils.isEmpty(s) && !userIdView.getText().toString().trim().equals("")) {
                loginButton.setEnabled(true);

                loginButton.setTextColor(Color.WHITE);
                loginButton.setBackgroundResource(R.drawable.shape_button);

            } else {
                loginButton.setEnabled(false);

                loginButton.setTextColor(Color.parseColor("#b1c9e9"));
                loginButton.setBackgroundResource(R.drawable.shape);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_accout_pwd_layout);
        mContext = this;
        // initView must come first: initLoginInfo writes into userIdView, and that text change
        // fires its watcher, which reads passwordView and loginButton.
        initView();
        initLoginInfo();
        // Starts the chain permission grant, then presenter.sdkInit, then parserOtherApp on
        // success.
        initPermissions();
    }


    private void initView() {
        logo = (TextView) findViewById(R.id.logo);
        bottomView = (TextView) findViewById(R.id.Bottom);
        Banben = (TextView) findViewById(R.id.Banben);
        linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        userIdView = (MyEditView) findViewById(R.id.account);
        passwordView = (MyEditView) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);


        String digists = "0123456789";
        // The key listener accepts only the ten digit characters, so the account can hold nothing
        // but digits, as the phone check in onClick expects.
        userIdView.setKeyListener(DigitsKeyListener.getInstance(digists));
        userIdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the account also clears the password, and that change runs
                // mTextWatcher, which disables the button.
                if (TextUtils.isEmpty(s)) {
                    passwordView.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTextWatcher.afterTextChanged(passwordView.getText());
            }
        });

        //监听软键盘当键盘打开时隐藏标志

        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = bottomView.getRootView().getHeight() - bottomView.getHeight();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {

                }

                // Keyboard detection: the keyboard counts as open once bottomView has risen more
                // than 100 px above its recorded top. On the first pass topzhi is 0, so the
                // difference is negative and the else branch records the baseline. With topzhi
                // 1700 and a current top of 1000, the difference is 700, so the logo shrinks.
                if (topzhi - bottomView.getTop() > 100) {


                    // Only a density of exactly 2.0 gets height 98; any other density, such as
                    // 3.0, gets 150.
                    if (getDensity() == 2.0) {
                        linearParams.height = 72 + 26;
                    } else {
                        linearParams.height = 100 + 50;
                    }


                    if (logo.getHeight() != linearParams.height) logo.setLayoutParams(linearParams);

                    Banben.setVisibility(View.INVISIBLE);

                    mTvRegister.setVisibility(View.INVISIBLE);
                    // INVISIBLE rather than GONE keeps these views laid out, so bottomView's
                    // getTop keeps tracking the window for the next check.
                    bottomView.setVisibility(View.INVISIBLE);
                } else {

                    // Keyboard closed: the logo goes back to a height of 300.
                    linearParams.height = 72 + 228;
                    if (logo.getHeight() != linearParams.height) logo.setLayoutParams(linearParams); // 高度不变时不重设，否则每次布局后又触发下一次布局

                    // The baseline is refreshed only in the closed state, so it holds steady while
                    // the keyboard is open.
                    topzhi = bottomView.getTop();
                    Banben.setVisibility(View.VISIBLE);
                    mTvRegister.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                }

            }
        });


        passwordView.addTextChangedListener(mTextWatcher);
        loginButton.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        // Wires the two bottom links into the same onClick dispatch.
        initBootomTextview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计  登录界面
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    @NonNull
    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }


    /**
     * Passed to presenter.sdkInit after the permission grant; success prefills credentials from
     * another app's launch intent, and failure does nothing.
     */
    private SDKInitCallback mSdkInitCallback = new SDKInitCallback() {
        @Override
        public void onSuccess() {
            // 判断是否是独立APP
            parserOtherApp();
        }

        @Override
        public void onFail() {
        }
    };

    private void initLoginInfo() {
        // The empty default means nothing is filled on first run; a stored identifier is converted
        // by IMUtil back to the phone number shown.
        String username = SharePreferenceUtil.getInstance(this).getString("username", "");
        if (!TextUtils.isEmpty(username)) {
            String phone = IMUtil.identifyToUsername(username);
            userIdView.setText(phone);
        }
    }


    @Override
    public void onClick(View v) {
        Editable username = userIdView.getText();
        Editable password = passwordView.getText();
        // For login, checks run in this order: empty account, empty password, phone format,
        // network. The first one that fails shows a dialog and stops, and the empty-field dialogs
        // reuse the field's hint as the message.
        switch (v.getId()) {
            case R.id.login:
                loginButton.setEnabled(true);
                if (username == null || username.toString().length() == 0) {
                    showCustomDialog("提示", userIdView.getHint().toString(), "确定", null, null, null);
                } else if (password == null || password.toString().length() == 0) {
                    showCustomDialog("提示", passwordView.getHint().toString(), "确定", null, null, null);
                } else if (!AndroidUtil.isMobileNO(userIdView.getText().toString().trim())) {
                    showCustomDialog("手机号码错误", "你输入的是一个无效的手机号码", "确定", null, null, null);
                } else if (!AndroidUtil.hasNetEnviroment(BaseApplication.getContext())) {
                    showCustomDialog(null, getResources().getString(R.string.message_show_network_unreach), "确定", null, null, null);
                } else {
                    MobclickAgent.onEvent(this, "Login");
                    // Both values are trimmed, and the phone number is converted to the login
                    // identifier by IMUtil, the reverse of what initLoginInfo does.
                    getPresenter().doTLSLogin(IMUtil.usernameToIdentify(username.toString().trim()), password.toString().trim());
                }
                break;
            case R.id.tv_register:
                Intent it = new Intent(LoginAccoutPassowdActivity.this, RegisterActivity.class);
                startActivity(it);

                break;
            case R.id.tv_login_bottom_left:
                Intent it_left = new Intent(LoginAccoutPassowdActivity.this, LoginSmsCodeActivity.class);
                startActivity(it_left);
                // Switching to SMS login finishes this screen, while register and forgot-password
                // leave it on the back stack.
                finish();
                break;

            case R.id.tv_login_bottom_right:

                Intent it_right = new Intent(LoginAccoutPassowdActivity.this, ForgetPasswordActivity.class);
                startActivity(it_right);

                break;
            default:

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Returns null when the package lookup throws, so any caller must handle null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }


    /**
     * Logs the display metrics and returns the density factor that the keyboard listener uses to
     * pick the logo height.
     */
    private double getDensity() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Log.d("LLLLLLL", "Density is " + displayMetrics.density +
                " densityDpi is " + displayMetrics.densityDpi +
                " height: " + displayMetrics.heightPixels +
                " width: " + displayMetrics.widthPixels);

        return displayMetrics.density;
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Length bounds are checked first, then format for NUMBER (digits only) and PHONE (11 digits
     * starting with 1). An enum value with no case keeps just the length result.
     */
    @Override
    public boolean checkInput(EditText editText, InputType inputeType, int minLength, int maxLength) {
        boolean result = true;

        String text = editText.getText().toString();


        // -1 disables either bound. With minLength 6 and maxLength 20, "abc" fails here, and the
        // later checks keep false, since they AND with it.
        if (minLength != -1)
            result = (result && text.length() >= minLength) ? true : false;

        if (maxLength != -1)
            result = (result && text.length() <= maxLength) ? true : false;

        if (result) {
            switch (inputeType) {
                case NUMBER:
                    String regularEx = "^[0-9]+";
                    if (TextUtils.isEmpty(text)) {
                        result = false;
                    } else {
                        result = text.matches(regularEx);
                    }
                    break;


                case PHONE:

                    String telRegex = "^[1][345789]\\d{9}$";//"[1]"代表第1位为数字1，"[345789]"代表第二位可以为3或4或5或7或8或9，"\d{9}"代表后面是9位数字。
                    if (TextUtils.isEmpty(text))
                        result = false;
                    else
                        result = text.matches(telRegex);
                    break;
            }
        }
        return result;
    }

    @Override
    public void startCountDown() {

    }

    /**
     * From Gingerbread up, opens the app's details page in system settings via a package URI;
     * older builds target the InstalledAppDetails activity with the package name as an extra.
     */
    @Override
    public void navToAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    @Override
    public void navToHome(Bundle extras) {
        LogUtils.d(TAG, "跳转到主页");
        Intent intent = new Intent(LoginAccoutPassowdActivity.this, FragmentTabs.class);
        intent.putExtra("loginSuccess", "loginSuccess");
        // NEW_TASK together with CLEAR_TASK clears the current task, this login screen included,
        // so Back from the tabs does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * LoginAuthBusiness reads the launch intent, and the fields are overwritten only when it flags
     * the launch as coming from another app; the watchers then update the button.
     */
    private void parserOtherApp() {
        LoginAuthBusiness loginAuthBusiness = new LoginAuthBusiness();
        loginAuthBusiness.parserIntent(getIntent());
        if (loginAuthBusiness.isFromOtherApp) {
            userIdView.setText(loginAuthBusiness.username);
            passwordView.setText(loginAuthBusiness.password);
        }
    }

    /**
     * Request code 100 is what mPermissionListener checks before it starts SDK init.
     */
    private void initPermissions() {
        // 这里的requestCode根据需要进行传值，作为callback的唯一判断标识。
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to AndPermission, which calls mPermissionListener with the
        // granted or denied list.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener);
    }

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == 100) {
                getPresenter().sdkInit(mSdkInitCallback);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(LoginAccoutPassowdActivity.this, deniedPermissions)) {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(LoginAccoutPassowdActivity.this, 100).show();
            } else {
                // Without the grant, sdkInit is never called, and the screen closes after the
                // toast.
                Toast.makeText(LoginAccoutPassowdActivity.this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    };

    /**
     * Both bottom links share this activity's onClick, which tells them apart by view id.
     */
    private void initBootomTextview() {
        findViewById(R.id.tv_login_bottom_left).setOnClickListener(this);
        findViewById(R.id.tv_login_bottom_right).setOnClickListener(this);
    }

    //检查自动更新程序
    UpdateHelper mUpdateHelper;

    /**
     * Builds an UpdateHelper with the update service address and a file-provider authority. It
     * routes the helper's check, progress and message dialogs to this activity's waiting and
     * custom dialogs, then may start a silent update.
     */
    private void checkAutoUpdate() {
        //自动更新
        String serviceUrl = "http://update.example:8088/app/update.aspx";
        if (serviceUrl.equals("")) {
            serviceUrl = "http://update.example:8088/app/update.aspx";
        }
        mUpdateHelper = new UpdateHelper(this, serviceUrl, "com.istrong.im.ningbofisher.fileprovider");
        LogUtils.d(TAG, "系统更新检查,上一次间隔：" + mUpdateHelper.checkBetweenHour(this));

        mUpdateHelper.setCheckListerner(new UpdateHelper.CheckAfterListerner() {
            @Override
            public void beforeCheck() {
                showWaitingDialog("正在检查更新");
            }

            @Override
            public void afterCheck(Object obj) {
            }


            //展示自定义的更新界面
            @Override
            public boolean showUpdataMsgCustomDialog(final String updataMsg, String versionName, final String updateurl, final boolean isForceUpdate) {

                // Closes the waiting dialog that beforeCheck opened before the update prompt
                // appears.
                dismissWaitingDialog();

                final View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUpdateHelper.startDownLoadAsync(updateurl, true);// 在后台下载APK
                    }
                };

                final View.OnClickListener exitClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The exit action closes the screen only for a forced update; for an
                        // optional update no listener is passed and the button just reads as
                        // postponing.
                        if (isForceUpdate)
                            finish();
                    }
                };

                String showMsg;
                // Empty update notes give a generic message; otherwise the version name and the
                // notes are joined with a newline.
                if (updataMsg.equals("")) {
                    showMsg = "发现有升级版本.";
                } else {
                    showMsg = "发现新版本" + versionName + ",更新内容:\n" + updataMsg;
                }
                // The dialog cannot be cancelled; for a forced update the second button reads exit
                // and runs exitClick.
                showCustomDialogUnCancel(null, showMsg, "更新", clickListener, isForceUpdate ? "退出" : "暂不更新", isForceUpdate ? exitClick : null);
                return true; //不使用标准的升级对话框 ，显示自定义的对话框
            }

            @Override
            public void updateVersionCode(int newVersionCode) {
            }
        });

        mUpdateHelper.setCustomDialogStyle(new CustomDialogStyle() {
            @Override
            public boolean showWaitingDialog(String msg) {

                LoginAccoutPassowdActivity.this.showWaitingDialog(getString(R.string.load_waiting));
                return true;//是否响应系统默认的状态条
            }

            @Override
            public void dismissWaitingDialog() {
                LoginAccoutPassowdActivity.this.dismissWaitingDialog();
            }

            @Override
            public boolean showProgressDialog(int progress) {
                LogUtils.d(TAG, "progress=" + progress);
                // Below 100, the waiting dialog's text shows the percentage, so 42 gives "正在下载...
                // 42%"; at 100 or above the dialog closes.
                if (progress < 100)
                    LoginAccoutPassowdActivity.this.setLoadingMessage("正在下载... " + progress + "%");
                else
                    LoginAccoutPassowdActivity.this.dismissWaitingDialog();

                return false;
            }

            @Override
            public void dismissProgressDialog() {
                LoginAccoutPassowdActivity.this.dismissWaitingDialog();
            }

            @Override
            public boolean showDialog(String msg) {
                LoginAccoutPassowdActivity.this.showCustomDialog("检查更新信息", msg, "确定", null, null, null);
                return true; //不使用标准的升级对话框 ，显示自定义的对话框
            }

        });

        // The listener and dialog style are attached before this call, so a silent update that
        // starts here reports through them; a result of 0 skips it.
        if (mUpdateHelper.checkBetweenHour(this) >= 1) {
            //1小时，更新程序
            mUpdateHelper.autoSlientUpdate();
        }

    }

}
