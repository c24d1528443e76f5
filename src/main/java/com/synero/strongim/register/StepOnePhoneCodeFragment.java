/*
 * Runs a phone-number registration screen as a four-state machine kept in currentStep: enter the
 * phone, send and check an SMS code, then set a password. The password step either commits a new
 * registration or, for a number found to be already registered, just logs in. onClick dispatches
 * on currentStep, and each async TLSRegisterService callback advances currentStep and calls
 * chageView to swap visible rows and attach text watchers. After the password is accepted,
 * doTLSLogin logs in and loadYunAppConfig stores account settings, then hands the identifier and
 * password to the host RegisterActivity. The waiting dialog opened by doTLSLogin is closed only in
 * its failure path or in the config callbacks.
 */
package com.synero.strongim.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.common.BaseFragment;
import com.synero.strongim.helper.ImHelper;
import com.synero.strongim.login.LoadConfigCallback;
import com.synero.strongim.login.LoginActivity;
import com.synero.strongim.login.LoginSecondBusiness;
import com.synero.strongim.login.TLSAccountLoginService;
import com.synero.strongim.service.UploadUserStatuService;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.MyEditView;
import com.synero.strongim.widget.TimeCountTextView;

/**
  * 注册页：输入手机号、验证码，并设置密码
 */
public class StepOnePhoneCodeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = StepOnePhoneCodeFragment.class.getSimpleName();
    /**
     * These four codes are the only values currentStep takes; steps 3 and 4 share one layout and
     * differ only in whether setPassword commits a registration before logging in.
     */
    private static final int TYPE_STEP_inputPhone = 1;
    private static final int TYPE_STEP_checkVerifycode = 2;
    private static final int TYPE_STEP_setPassword = 3;
    private static final int TYPE_STEP_setPassword_continue = 4;
    private int currentStep = TYPE_STEP_inputPhone;

    private MyEditView userIdView;              //User ID
    private EditText securitycodeView;          //验证码
    private MyEditView passwordView;            //密码
    private MyEditView passwordRepeatView;      //密码重复串

    private Button mBtnNextStep;
    private TimeCountTextView mBtnGetVcode;
    private TextView logo;// logo文字

    View      vSpare_1;
    View      vSpare_2;
    View      vSpare_3;
    View      vSpare_4;
    View      mLlyPhone;            //手机号布局
    View      mLlyVerifycode;   //验证码布局
    View      mLlyPassword;         //密码布局
    View      mLlyPasswordRepeat; //确认密码布局

    /**
     * The inflated view is kept across onCreateView calls, so a recreated view hierarchy reuses
     * the same widgets and their typed text; the lookups below run only on first inflation.
     */
    View       contextview;// 缓存页面
    RelativeLayout.LayoutParams linearParams; //logo的布局参数

    /**
     * A new instance is created in every initData call. checkRegCokde and pwdRegCommit take no
     * phone number, so the phone sent by askRegCheckcode is not passed again.
     */
    TLSRegisterService mTlsRegisterService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(contextview == null) {
            contextview = inflater.inflate(R.layout.register_step_1_layout, container, false);

            logo         = (TextView)contextview.findViewById(R.id.logo);
            linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            userIdView   = (MyEditView) contextview.findViewById(R.id.account);
            securitycodeView = (EditText)contextview.findViewById(R.id.securitycode);
            passwordView     = (MyEditView)contextview.findViewById(R.id.password);
            passwordRepeatView = (MyEditView)contextview.findViewById(R.id.edt_password_repeat);
            mBtnGetVcode       = (TimeCountTextView) contextview.findViewById(R.id.tv_getvc);
            mBtnNextStep       = (Button)contextview.findViewById(R.id.btn_nextStep);

            vSpare_1          = contextview.findViewById(R.id.v_spare_1);
            vSpare_2          = contextview.findViewById(R.id.v_spare_2);
            vSpare_3          = contextview.findViewById(R.id.v_spare_3);
            vSpare_4          = contextview.findViewById(R.id.v_spare_4);
            mLlyPhone         = contextview.findViewById(R.id.lly_phone);
            mLlyVerifycode = contextview.findViewById(R.id.lly_verifycode);
            mLlyPassword      = contextview.findViewById(R.id.lly_password);
            mLlyPasswordRepeat= contextview.findViewById(R.id.lly_passwordRepeat);

            mBtnNextStep.setOnClickListener(this);
            mBtnGetVcode.setOnClickListener(this);
        }
        // initData runs on every onCreateView, even with a cached view, so coming back to this
        // fragment always resets to the phone step with the next button disabled.
        initData();
        // mContext, inherited from BaseFragment, is set here and used later by the
        // loadYunAppConfig and startUploadStatuService code.
        mContext = getContext();

        return contextview;
    }

    private void initData(){
        currentStep = TYPE_STEP_inputPhone;
        chageView();
        changeButton(false);

        mTlsRegisterService = new TLSRegisterService(getContext());

        // onRunning receives the remaining seconds, e.g. waitingTime 45 shows the hint ending in
        // "（45s）". onEnd switches to a resend prompt whose link word is coloured through
        // Html.fromHtml.
        mBtnGetVcode.setOnCountListener(new TimeCountTextView.OnCountListener() {
            @Override
            public void onBegin(TimeCountTextView button) {
                // 计数开始时文字不会变化，等到running的时候才变化
            }

            @Override
            public void onRunning(TimeCountTextView button,int waitingTime) {
                String hint = String.format( "重新获取验证码（%s）", waitingTime + "s");
                button.setText(Html.fromHtml(hint));
            }

            @Override
            public void onEnd(TimeCountTextView button) {
                String hint = String.format( "收不到验证码？<font color=\"#3a79c9\">%s</font> 获取验证码", "重发短信");
                button.setText(Html.fromHtml(hint));
            }
        });
    }

    /**
     * Shows only the rows for currentStep and registers the watcher that enables the next button
     * for that step's field. Step 1 watches the phone field and step 2 the code field. Steps 3 and
     * 4 watch the repeat-password field, while the password field gets mTextWatcherPwd. Every case
     * disables the button first, so the user must type into the watched field before going on.
     */
    private void chageView(){
        switch (currentStep){
            case TYPE_STEP_inputPhone://输入手机号
                vSpare_1.setVisibility(View.VISIBLE);
                vSpare_2.setVisibility(View.GONE);
                vSpare_3.setVisibility(View.GONE);
                vSpare_4.setVisibility(View.GONE);

                logo.setText("请输入你的手机号");
                mLlyPhone.setVisibility(View.VISIBLE);
                mLlyVerifycode.setVisibility(View.GONE);
                mLlyPassword.setVisibility(View.GONE);
                mLlyPasswordRepeat.setVisibility(View.GONE);
                mBtnGetVcode.setVisibility(View.GONE);

                changeButton(false);
                userIdView.addTextChangedListener(mTextWatcher);
                break;
            case TYPE_STEP_checkVerifycode://输入验证码
                vSpare_1.setVisibility(View.VISIBLE);
                vSpare_2.setVisibility(View.VISIBLE);
                vSpare_3.setVisibility(View.GONE);
                vSpare_4.setVisibility(View.GONE);

                logo.setText("短信验证码已发送，请填写验证码");
                // The phone field is locked once a code is sent, so setPassword later reads back
                // the number the code went to.
                userIdView.setEnabled(false);
                mLlyPhone.setVisibility(View.VISIBLE);
                mLlyVerifycode.setVisibility(View.VISIBLE);
                mLlyPassword.setVisibility(View.GONE);
                mLlyPasswordRepeat.setVisibility(View.GONE);
                mBtnGetVcode.setVisibility(View.VISIBLE);

                changeButton(false);
                securitycodeView.addTextChangedListener(mTextWatcher);
                break;
            case TYPE_STEP_setPassword://注册，设置密码
            // This step is reached from checkUserAndRegistContinue, straight from step 1 without
            // any code check.
            case TYPE_STEP_setPassword_continue://直接设置密码登录
                vSpare_1.setVisibility(View.GONE);
                vSpare_2.setVisibility(View.GONE);
                vSpare_3.setVisibility(View.VISIBLE);
                vSpare_4.setVisibility(View.VISIBLE);

                logo.setText("请设置登录密码");
                mLlyPhone.setVisibility(View.GONE);
                mLlyVerifycode.setVisibility(View.GONE);
                mLlyPassword.setVisibility(View.VISIBLE);
                mLlyPasswordRepeat.setVisibility(View.VISIBLE);
                mBtnGetVcode.setVisibility(View.GONE);

                changeButton(false);
                passwordView.addTextChangedListener(mTextWatcherPwd);
                passwordRepeatView.addTextChangedListener(mTextWatcher);
                break;
        }
    }
    /**
     * Enables the next button when the field that fired has non-blank text; "  " counts as empty
     * after trim. In the password step the button therefore follows the repeat field alone.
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
            if (TextUtils.isEmpty(s.toString().trim())) {
                changeButton(false);
            } else {
                changeButton(true);
            }
        }
    };
    /**
     * Blanking the password also clears the repeat field, which fires mTextWatcher there and so
     * disables the next button.
     */
    TextWatcher mTextWatcherPwd = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                passwordRepeatView.setText("");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both buttons can reach stepOneGetVcode. A resend therefore reconfirms the number and
        // sends a fresh askRegCheckcode.
        switch (v.getId()) {
            case R.id.btn_nextStep:
                switch (currentStep){
                    case TYPE_STEP_inputPhone://输入手机号，点击下一步
                        stepOneGetVcode();
                        break;
                    case TYPE_STEP_checkVerifycode://输入验证码
                        // The code is trimmed here, and checkVerifycode rejects a blank code
                        // before making any request.
                        String vcode = securitycodeView.getText().toString().trim();
                        checkVerifycode(vcode);
                        break;
                    case TYPE_STEP_setPassword://注册，设置密码
                        setPassword(true);
                        break;
                    case TYPE_STEP_setPassword_continue://直接设置密码登录
                        setPassword(false);
                        break;
                }
                break;
            case R.id.tv_getvc:// 获取并重发短信
                stepOneGetVcode();
                break;
        }

    }

    /**
     * Requires both AndroidUtil.isMobileNO and exactly 11 characters after trimming, so a 12-digit
     * entry fails whatever isMobileNO returns. The number is converted by
     * IMUtil.usernameToIdentify and sent only when the user confirms the dialog.
     */
    private void stepOneGetVcode() {
        final String phone = userIdView.getText().toString().trim();

        if (AndroidUtil.isMobileNO(phone) && phone.length() == 11) {
            showCustomDialog("确认手机号码", "我们将发送验证码短信到这个号码:" + phone, "好",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        getVcode(IMUtil.usernameToIdentify(phone), false);
                        }
                    },
                    "取消", null);
        } else {
            showCustomDialog("手机号码错误", "你输入的是一个无效的手机号码" + phone, "确定", null, null, null);
        }
    }

    /**
     * The phone given here is already the converted identifier, and the same value goes on to
     * checkUserAndRegistContinue. Success moves to step 2 and starts the resend countdown. Error
     * code 2 runs the lookup in checkUserAndRegistContinue instead of showing an error; any other
     * failure shows the service's message.
     */
    private void getVcode(final String phone, final boolean isRetry) {
        TLSRegisterService.OnCallback callback = new TLSRegisterService.OnCallback() {
            @Override
            public void onSuccess() {
                currentStep = TYPE_STEP_checkVerifycode;//更改状态为验证验证码
                chageView();

                mBtnGetVcode.start();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtils.d(TAG, "注册验证码获取失败：errorCode=" + errorCode + " errorMsg=" + errorMsg);
                if (errorCode == 2) {
                    //判断是该账号已注册，还是老用户登录
                    checkUserAndRegistContinue(phone,errorMsg);
                } else {
                    showCustomDialog(null, errorMsg, "确定", null, null, null);
                }
            }

            @Override
            public void onTimeOut(int errorCode, String errorMsg) {

            }
        };

        // The false branch sends the phone with askRegCheckcode; the true branch calls
        // reAskRegCheckcode, which takes no phone.
        if (!isRetry) {
            mTlsRegisterService.askRegCheckcode(phone, callback);
        } else {
            mTlsRegisterService.reAskRegCheckcode(callback);
        }
    }

    private void checkVerifycode(String vcode) {
        if (TextUtils.isEmpty(vcode)) {
            showCustomDialog(null, "验证码不可为空，请输入验证码", "确定", null, null, null);
        } else {
            // Failure and timeout show the same wrong-or-expired message and leave currentStep at
            // 2, so the user can correct the code or resend.
            TLSRegisterService.OnCallback callback = new TLSRegisterService.OnCallback() {
                @Override
                public void onSuccess() {
                    currentStep = TYPE_STEP_setPassword;//更改状态为设置密码
                    chageView();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    showCustomDialog(null, "验证码输入有误或已过期，请重新验证", "确定", null, null, null);
                }

                @Override
                public void onTimeOut(int errorCode, String errorMsg) {
                    showCustomDialog(null, "验证码输入有误或已过期，请重新验证", "确定", null, null, null);
                }
            };

            mTlsRegisterService.checkRegCokde(vcode, callback);
        }
    }

    /**
     * 设置密码的过程，正常情况必须要先设置密码，设置密码的时候相当于执行了<p>
     * 注册的第三个过程（注册过程：获取验证码、验证验证码、再设置密码，才真正地向腾讯云注册成功）
     * @param tlsRegist true 正常的注册流程；false 用户的手机已经在腾讯云上注册过，走老用户登录流程
     */
    private void setPassword(final boolean tlsRegist) {
        // The phone is read back from the field as typed, not converted; doTLSLogin and
        // loadYunAppConfig receive this value.
        final String phone     = userIdView.getText().toString().trim();
        final String password  = passwordView.getText().toString().trim();
        String passwordrepeat = passwordRepeatView.getText().toString().trim();
        // Checks run in order: a blank field, then a mismatch, then the format. Only the first
        // failing check shows a dialog.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordrepeat)) {
            showCustomDialog(null, "密码不可为空，请输入密码", "确定", null, null, null);
        }else if(!password.equals(passwordrepeat)){
            showCustomDialog(null, "两次输入的密码不一致", "确定", null, null, null);
        }else {
            // Allows letters and digits only, 8 to 16 characters: "abc12345" (8) passes, while
            // "abc1234" (7) and "abc_12345" fail.
            String regex = "^[a-zA-Z0-9]{8,16}$";//只能数字和字母，8-16位
            if (!password.matches(regex)) {
                showCustomDialog(null, "密码格式不合法，密码应由8-16位字母或数字组成", "确定", null, null, null);
            } else if (tlsRegist) {
                // Login runs only after the commit succeeds. On failure or timeout, confirming the
                // dialog re-runs setPassword, which re-reads and re-validates the fields before
                // committing again.
                mTlsRegisterService.pwdRegCommit(TLSAccountLoginService.TLS_PASSWORD, new TLSRegisterService.OnCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(),"密码设置成功!",Toast.LENGTH_SHORT).show();
                        doTLSLogin(phone, password);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        View.OnClickListener OKClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPassword(tlsRegist);
                            }
                        };
                        LogUtils.e(TAG,"TLS设置密码失败！！！ errorcode=" + errorCode +" errorMsg=" + errorMsg);
                        showCustomDialog(null, "设置密码失败，是否重新提交？", "确定",OKClickListener , "取消", null);
                        Toast.makeText(getContext(),errorMsg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTimeOut(int errorCode, String errorMsg) {
                        View.OnClickListener OKClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPassword(tlsRegist);
                            }
                        };
                        showCustomDialog(null, "网络请求超时，是否重试？", "确定", OKClickListener, "取消", null);
                    }
                });
            } else {
                // For step 4 no registration commit is made, and login is tried directly with the
                // typed password.
                doTLSLogin(phone, password);
            }
        }

    }

    /**
     * 获取验证码失败（错误码2）时，判断该手机号是否已经注册过（走老用户登录流程）
     * @param phone         手机号
     * @param tlsErrorMsg   腾讯云返回的errorMsg
     */
    private void checkUserAndRegistContinue(final String phone,final String tlsErrorMsg) {
        // Probes the phone through an SMS login. Success shows the original registration error
        // message. Failure with at least two error strings, the second being "10001", moves to
        // step 4; any other failure leaves the screen unchanged with no message.
        LoginSecondBusiness.loginImBySms(phone, new LoginSecondBusiness.SecondLoginCallback() {
            @Override
            public void onSuccess(String userId, String userSig) {
                showCustomDialog(null, tlsErrorMsg, "确定", null, null, null);
            }

            @Override
            public void onFail(String ... error) {
                if(error.length >= 2){
                    String errorCode = error[1];
                    if("10001".equals(errorCode)){//说明该用户手机已经注册过，直接设置密码登录即可
                        currentStep = TYPE_STEP_setPassword_continue;//直接设置密码登录中
                        chageView();
                    }
                }
            }
        });
    }

    /**
     * The disabled state also greys the text and swaps in the plain background, so the button's
     * look follows the enabled flag.
     */
    private void changeButton(boolean enable) {
        if (enable) {
            mBtnNextStep.setEnabled(true);
            mBtnNextStep.setTextColor(Color.WHITE);
            mBtnNextStep.setBackgroundResource(R.drawable.shape_button);
        } else {
            mBtnNextStep.setEnabled(false);
            mBtnNextStep.setTextColor(Color.parseColor("#b1c9e9"));
            mBtnNextStep.setBackgroundResource(R.drawable.shape);
        }
    }

    /** 跳转到设置个人资料页面 */
    private void navtoSettingProfile(){
        // The cast expects the host activity to be a RegisterActivity; any other host throws
        // ClassCastException. The phone is converted with usernameToIdentify before it is handed
        // over, while the password is passed trimmed as typed.
        RegisterActivity mActivity = (RegisterActivity) getActivity();
        mActivity.onNextStep(IMUtil.usernameToIdentify(userIdView.getText().toString().trim()), passwordView.getText().toString().trim());
    }

    /** 跳转到登录页面 */
   public void navToLogin() {
        // Finishing the host after starting LoginActivity takes the register screen off the back
        // stack.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     *  TLS登录
     * @param username  用户名
     * @param password  密码
     */

    private void doTLSLogin(final String username, final String password) {
        // The dialog stays up on success and is closed later by loadYunAppConfig's callbacks.
        showWaitingDialog(getString(R.string.load_waiting));
        TLSAccountLoginService loginService = new TLSAccountLoginService(BaseApplication.getContext(), username, password, new TLSAccountLoginService.OnLoginCallback() {
            @Override
            public void onSuccess() {
                // navtoSettingProfile is reached only through the config success callback. If the
                // config load fails, the user stays on this screen although the service is started
                // and the values below are saved.
                loadYunAppConfig(username);
                startUploadStatuService();
                SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("username",username);
                SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("password",password);

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                dismissWaitingDialog();
                // Strips the "错误:" prefix before matching. An unregistered-account message gets a
                // retry dialog whose confirm repeats the same login; other messages are shown as
                // they are.
                if(errorMsg.startsWith("错误:")){
                    errorMsg = errorMsg.replace("错误:","");
                }
                if(errorMsg.trim().startsWith("该帐号未注册")){
                    errorMsg = "该帐号未注册或者注册信息提交失败，是否重试?";
                    showCustomDialog(null, errorMsg, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doTLSLogin(username,password);
                                }
                            },null,
                    null);
                }else {
                    showCustomDialog(null, errorMsg, "确定",null , null,
                            null);
                }

            }
        });
        loginService.doLogin();
    }

    /**
     * 载入云市场信息
     */
    private void loadYunAppConfig(final String phone) {
        // The two fixed codes passed here are the same values stored under "mechainsmid" and
        // "cpnumber" on success.
        ImHelper.getInstance().loadConfigforLeanCloud(mContext, "jg2017112", null, false, "cp2017034", new LoadConfigCallback(){
            @Override
            public void onSuccess() {
                dismissWaitingDialog();
                // The settings are written before navtoSettingProfile runs, so they are saved by
                // the time the next screen opens. A config failure only dismisses the dialog and
                // shows a toast.
                SharePreferenceUtil.getInstance().setValue("openimaccountkey", IMUtil.identifyToUsername(phone));//保存用户名和密码
                SharePreferenceUtil.getInstance().setValue("rdpasswordkey", phone);
                SharePreferenceUtil.getInstance().setValue("useruserful", true);
                SharePreferenceUtil.getInstance().setValue("failuretime", "");
                SharePreferenceUtil.getInstance().setValue("usingorganization", true);
                SharePreferenceUtil.getInstance().setValue("cpnumber", "cp2017034");
                SharePreferenceUtil.getInstance().setValue("jgname", "四创云信-宁波");
                SharePreferenceUtil.getInstance().setValue("mechainsmid", "jg2017112");
                SharePreferenceUtil.getInstance().setValue("development", false);
                navtoSettingProfile();
            }

            @Override
            public void onFail() {
                dismissWaitingDialog();
                Toast.makeText(mContext, "加载云市场配置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //启动上报用户海陆状态的服务
    private void startUploadStatuService() {
        LogUtils.d(TAG,"上报用户海陆状态---");
        // Uses the mContext set in onCreateView and starts the service after each successful login
        // from this screen.
        Intent it=new Intent(mContext, UploadUserStatuService.class);
        mContext.startService(it);
    }
}
