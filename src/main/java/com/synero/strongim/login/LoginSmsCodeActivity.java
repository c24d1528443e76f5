/*
 * Screen for logging in with a phone number and an SMS code. onCreate builds the views, prefills
 * the last saved phone number, then requests phone-state and storage permissions. Once
 * AndPermission reports them granted, the presenter initialises the SDK, and on success a phone
 * number passed in by another app replaces the prefill. The get-code button validates the number
 * and, after a confirmation dialog, asks the presenter to send a code. The login button validates
 * both fields and hands the code to the presenter, which drives the screen back through LoginView
 * methods such as startCountDown and navToHome.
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
import com.synero.strongim.widget.TimeCountTextView;
import com.tencent.qcloud.timchat.ui.BaseMVPActivity;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 短信动态码登录
 */
public class LoginSmsCodeActivity extends BaseMVPActivity<LoginView, LoginPresenter>
        implements LoginView,View.OnClickListener{
    /**
     * Phone number input; its key listener admits digits only, and emptying it also empties the
     * code field.
     */
    private MyEditView userIdView;
    /**
     * SMS code input; edits to it are the only thing that re-runs mTextWatcher, which decides
     * whether login is enabled.
     */
    private EditText securitycodeView;
    private Button loginButton;
    private TextView Banben;
    private TextView logo;
    private TimeCountTextView mBtnGetVcode;
    private Context mContext;
    private TextView mTvRegister;
    private TextView mTvBack;
    private View bottomView;
    /**
     * Top of bottomView recorded while the keyboard is judged closed. It starts at 0, so the first
     * layout pass always takes the closed branch and records a real value.
     */
    private int topzhi;
    private static final String TAG = LoginSmsCodeActivity.class.getSimpleName();
    /**
     * Layout params of the logo, kept and changed in place; the keyboard listener only changes
     * their height.
     */
    private RelativeLayout.LayoutParams linearParams;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms_code_layout);
        mContext = this;
        initView();
        // The saved number is filled in before permissions are requested, so a number from another
        // app, filled in only after SDK init succeeds, overwrites it.
        initLoginInfo();
        initPermissions();
    }
    private void initView() {
        logo=(TextView)findViewById(R.id.logo);
        bottomView =(TextView)findViewById(R.id.Bottom);
        Banben=(TextView)findViewById(R.id.Banben);
        linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams(); //取控件textView当前的布局参数
        userIdView = (MyEditView) findViewById(com.synero.strongim.R.id.account);
        securitycodeView = (EditText) findViewById(com.synero.strongim.R.id.securitycode);
        mBtnGetVcode = (TimeCountTextView)findViewById(R.id.btn_getvc);
        loginButton = (Button) findViewById(R.id.login);
        mTvRegister = (TextView)findViewById(R.id.tv_register);
        mTvBack = (TextView)findViewById(R.id.tv_back);
        String digists = "0123456789";
        // Only the ten digits can be typed or pasted into the phone field; other characters are
        // dropped.
        userIdView.setKeyListener(DigitsKeyListener.getInstance(digists));
        userIdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the phone number also clears the code, and that setText fires
                // mTextWatcher with empty text, which disables the login button.
                if (TextUtils.isEmpty(charSequence)) {
                    securitycodeView.setText("");
                    return;
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //监听键盘的弹出和关闭
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = bottomView.getRootView().getHeight() - bottomView
                        .getHeight();
                InputMethodManager imm = (InputMethodManager) getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                boolean active = imm.isActive();
                // Keyboard detection: if bottomView has moved up more than 100 px from its
                // recorded top, the keyboard is taken as open. Example: recorded top 1600 and
                // current top 900 gives 700 > 100, so the compact layout is used.
                if((topzhi - bottomView.getTop()) > 100){

                    // Compact logo height is 98 px when the display density is exactly 2.0,
                    // otherwise 150 px.
                    if(getDensity()==2.0){
                        linearParams.height=98;
                    }else{
                        linearParams.height=150;
                    }
                    if (logo.getHeight() != linearParams.height) logo.setLayoutParams(linearParams); //使设置好的布局参数应用到控件logo
                    // While the keyboard is open, the version label, the register link and the
                    // bottom view are hidden, and INVISIBLE keeps their space in the layout.
                    Banben.setVisibility(View.INVISIBLE);
                    mTvRegister.setVisibility(View.INVISIBLE);
                    bottomView.setVisibility(View.INVISIBLE);
                }else{
                    linearParams.height=300;
                    if (logo.getHeight() != linearParams.height) logo.setLayoutParams(linearParams); //使设置好的布局参数应用到控件logo（高度不变时不重设，否则布局无休止地重复）
                    // Recorded only in this branch, so the reference top always comes from a
                    // layout where the keyboard is judged closed.
                    topzhi = bottomView.getTop();
                    Banben.setVisibility(View.VISIBLE);
                    mTvRegister.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The login button's state follows edits to the code field; phone edits reach it only by
        // clearing the code.
        securitycodeView.addTextChangedListener(mTextWatcher);
        mBtnGetVcode.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        initBootomTextview();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd under the same page name in onPause.
        MobclickAgent.onPageStart("LoginActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    @NonNull
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * 判断账号是否登录过，登录过则填入手机号
     */
    private void initLoginInfo() {
        // Reads the identifier saved under "username". An empty or missing value leaves the field
        // blank; otherwise IMUtil.identifyToUsername converts it back to a phone number.
        String identifier = SharePreferenceUtil.getInstance(this).getString("username","");
        if(!TextUtils.isEmpty(identifier)) {
            String phone = IMUtil.identifyToUsername(identifier);
            userIdView.setText(phone);
        }
    }
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Login stays disabled unless both the code and the trimmed phone number are
            // non-empty.
            if (TextUtils.isEmpty(editable)||userIdView.getText().toString().trim().equals("")) {
                loginButton.setEnabled(false);
                loginButton.setTextColor(Color.parseColor("#b1c9e9"));
                loginButton.setBackgroundResource(R.drawable.shape);
                return;
            }
            loginButton.setEnabled(true);

            loginButton.setTextColor(Color.WHITE);
            loginButton.setBackgroundResource(R.drawable.shape_button);
        }
    };
    @Override
    public void onClick(View view) {
        Editable username = userIdView.getText();
        switch (view.getId()) {
            case R.id.login:
                loginButton.setEnabled(true);
                // Checks run in order: phone present, code present, phone format, network. The
                // first failure shows its dialog and stops. The empty-field dialogs reuse the
                // field's hint as their message.
                if (username == null || username.toString().length()== 0) {
                    showCustomDialog(null, userIdView.getHint().toString(), "确定", null, null, null);
                    return;
                }
                if (securitycodeView == null || securitycodeView.getText().toString().length() == 0) {
                    showCustomDialog(null, securitycodeView.getHint().toString(), "确定", null, null, null);
                    return;
                }
                boolean rightfulPhone = AndroidUtil.isMobileNO(userIdView.getText().toString().trim());
                if(!rightfulPhone) {
                    showCustomDialog("手机号码错误", "你输入的是一个无效的手机号码", "确定", null, null, null);
                    return;
                }
                if (!AndroidUtil.hasNetEnviroment(BaseApplication.getContext())) {
                    showCustomDialog(null, getResources().getString(R.string.message_show_network_unreach), "确定", null, null, null);
                    return;
                }
                //友盟统计
                MobclickAgent.onEvent(LoginSmsCodeActivity.this, "Login");
                // Only the trimmed code is passed to the presenter here.
                getPresenter().smsLogin(securitycodeView.getText().toString().trim());
                break;
            case R.id.tv_login_bottom_left:
                // Switches to account-password login and finishes this screen so it leaves the
                // back stack.
                Intent it = new Intent(LoginSmsCodeActivity.this,LoginAccoutPassowdActivity.class);
                startActivity(it);
                finish();
                break;
            case R.id.tv_login_bottom_right:
                Intent it_right = new Intent(LoginSmsCodeActivity.this, ForgetPasswordActivity.class);
                startActivity(it_right);
                break;
            case R.id.tv_register:
                Intent it2 = new Intent(LoginSmsCodeActivity.this,RegisterActivity.class);
                startActivity(it2);
                break;
            case R.id.btn_getvc:
                //确认手机号后请求发送验证码短信
                final String phone = userIdView.getText().toString();
                // Here the network is checked before the number, the reverse of the login path.
                if (!AndroidUtil.hasNetEnviroment(BaseApplication.getContext())) {
                    showCustomDialog(null, getResources().getString(R.string.message_show_network_unreach), "确定", null, null, null);
                    return;
                }
                boolean myphone = AndroidUtil.isMobileNO(phone);
                if(!myphone || phone.length() != 11) {
                    showCustomDialog("手机号码错误", "你输入的是一个无效的手机号码", "确定", null, null, null);
                    return;
                }
                // The code is requested only if the user taps the positive button; cancelling
                // sends nothing.
                showCustomDialog("确认手机号码", "我们将发送验证码短信到这个号码:" + phone, "好", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPresenter().askCode(phone);
                    }
                }, "取消", null);
                break;
            case R.id.tv_back:
                Intent itt2 = new Intent(LoginSmsCodeActivity.this,LoginAccoutPassowdActivity.class);
                startActivity(itt2);
                finish();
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
     * 根据安装包名获取PackageInfo信息
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Returns null if the lookup throws; the stack trace is printed and the exception is
        // swallowed.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
    private double getDensity(){
        // Returns the display scale factor, for example 2.0 on an xhdpi screen; the keyboard
        // listener compares it for exact equality.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Log.d("LLLLLLL" , "Density is " + dm.density
                +  " densityDpi is " + dm.densityDpi + " height: " + dm.heightPixels + " width: "
                + dm.widthPixels);
        return dm.density;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Length bounds are checked first, then the type, and -1 as minLength or maxLength skips that
     * bound. NUMBER needs one or more digits; PHONE needs 1, then one of 3, 4, 5, 7, 8 or 9, then
     * nine more digits (11 in all); PASSWORD needs only the length. Example: "13812345678" passes
     * PHONE, while "12812345678" fails on its second digit.
     */
    @Override
    public boolean checkInput(EditText editText, InputType inputeType, int minLength, int
            maxLength) {
        String text;
        boolean isValid = true;
        text = editText.getText().toString();

        if(minLength != -1){
            if(isValid && text.length() >= minLength){
                isValid = true;
            }else{
                isValid = false;
            }
        }
        if(maxLength != -1){
            if(isValid && text.length() <= maxLength){
                isValid = true;
            }else{
                isValid = false;
            }
        }
        if(isValid){
            String telRegex = "^[0-9]+";
            switch (inputeType){
                case PASSWORD:

                    break;
                case NUMBER:
                    if (TextUtils.isEmpty(text)) isValid = false;
                    else isValid = text.matches(telRegex);
                    break;
                case PHONE:
                    telRegex = "^[1][345789]\\d{9}$";
                    if (TextUtils.isEmpty(text)) isValid = false;
                    else isValid = text.matches(telRegex);
                    break;
            }
        }

        return isValid;
    }

    @Override
    public void startCountDown() {
        // Starts the resend countdown on the get-code view when the presenter calls it through
        // LoginView.
        mBtnGetVcode.start();
    }

    @Override
    public void navToAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen open in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up open the app-details settings page for this package's URI. API 8 and below
        // use the settings app's InstalledAppDetails activity with the package name as an extra.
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
        //跳转到主页
        Intent intent = new Intent(this, FragmentTabs.class);
        intent.putExtra("loginSuccess", "loginSuccess");
        // NEW_TASK with CLEAR_TASK empties the current task, so back from the home screen does not
        // lead to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * SDK 初始化成功后解析其他应用传入的登录数据
     */
    private SDKInitCallback mSdkInitCallback = new SDKInitCallback() {
        @Override
        public void onSuccess() {
            // Runs only after SDK initialisation succeeds, and that initialisation itself waits
            // for the permission grant.
            parserOtherApp();
        }

        @Override
        public void onFail() {

        }
    };

    private void parserOtherApp() {
        LoginAuthBusiness auth = new LoginAuthBusiness();
        // Parses this activity's launch intent. Only when it marks a launch from another app is
        // its username put into the phone field.
        auth.parserIntent(getIntent());
        // 从其他应用跳转填入用户数据
        if (auth.isFromOtherApp) {
            // 填充用户名
            userIdView.setText(auth.username);
        }
    }

    private void initPermissions() {
        // Request code 100 must match the check in mPermissionListener and the settings dialog;
        // results come back through onRequestPermissionsResult.
        AndPermission.with(this).requestCode(100).permission(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 100) {
                // SDK init, and with it the other-app prefill, starts only once both permissions
                // are granted.
                getPresenter().sdkInit(mSdkInitCallback);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Permanently denied permissions open the settings dialog. Otherwise the user is told
            // the permissions are needed and the screen closes.
            if (AndPermission.hasAlwaysDeniedPermission(LoginSmsCodeActivity.this,
                    deniedPermissions)) {
                AndPermission.defaultSettingDialog(LoginSmsCodeActivity.this, 100).show();
            } else {
                Toast.makeText(LoginSmsCodeActivity.this, getString(R.string
                        .need_permission), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Forwards the system result to AndPermission, which then calls mPermissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                mPermissionListener);
    }
    /**
     * 绑定点击事件
     */
    private void initBootomTextview() {
        // These bottom links share this activity's onClick, which opens account login or
        // forgot-password.
        findViewById(R.id.tv_login_bottom_left).setOnClickListener(this);
        findViewById(R.id.tv_login_bottom_right).setOnClickListener(this);
    }
}
