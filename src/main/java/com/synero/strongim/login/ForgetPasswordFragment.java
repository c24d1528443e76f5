/*
 * Runs a three-step password reset inside one fragment: enter a phone number, verify an SMS code,
 * then set a new password. currentStep holds the stage. chageView reads it to show or hide the
 * rows and spacers, and to attach text watchers that enable the next button. onClick routes the
 * next button to the request for the current stage. Each request goes through tlsPswResetService,
 * and its success callback advances currentStep and redraws. After the final commit succeeds,
 * secondCommit posts the new password to the reset URL and, on success, sends the user to the
 * login screen with the task cleared.
 */
package com.synero.strongim.login;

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
import com.synero.strongim.config.NetData;
import com.synero.strongim.config.URLSets;
import com.synero.strongim.helper.ImHelper;
import com.synero.strongim.register.StepTwoProfileSettingFragment;
import com.synero.strongim.service.UploadUserStatuService;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.MyEditView;
import com.synero.strongim.widget.TimeCountTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = StepTwoProfileSettingFragment.class.getSimpleName();
    /**
     * Cached root view: onCreateView inflates and looks up widgets only while this is null, so a
     * recreated view reuses the same tree; initData still runs every time and puts the flow back
     * at step one.
     */
    View contextview;

    /**
     * Stage values for currentStep; chageView and onClick both switch on them, and a value outside
     * 1–3 matches no case and changes nothing.
     */
    private static final int TYPE_STEP_inputPhone = 1;
    private static final int TYPE_STEP_checkVerifycode = 2;
    private static final int TYPE_STEP_setPassword = 3;

    // 界面控件
    private TextView logo;// logo文字
    /**
     * The cast requires the logo's parent in fragment_forgetpassword_layout to be a
     * RelativeLayout; any other parent throws ClassCastException during view creation.
     */
    RelativeLayout.LayoutParams linearParams;
    private MyEditView userIdView;// 账号输入框
    private EditText securitycodeView;// 验证码输入框
    private MyEditView passwordView;// 密码输入框
    private MyEditView passwordRepeatView;//重复密码输入框

    private TimeCountTextView mBtnGetVcode;//获取验证码按钮

    private Button mBtnNextStep;//下一步按钮

    private int currentStep = TYPE_STEP_inputPhone;

    /**
     * Spacer views toggled per step: spacers 1–2 frame the phone and code rows, and 3–4 frame the
     * two password rows.
     */
    View vSpare_1;
    View vSpare_2;
    View vSpare_3;
    View vSpare_4;

    View mLlyPhone;                 //手机号行的容器
    View mLlyVerifycode;            //验证码行的容器
    View mLlyPassword;              //密码行的容器
    View mLlyPasswordRepeat;        //重复密码输入行的容器

    /**
     * One instance, created in initData, carries all three requests: ask for a code, verify it,
     * and commit.
     */
    TLSPswResetService tlsPswResetService = null;//重设密码服务

    //输入框监听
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
    //密码框监听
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Widget lookups and click listeners are set only on first inflation; both buttons route
        // to onClick below.
        if (contextview == null) {
            contextview = inflater.inflate(R.layout.fragment_forgetpassword_layout, container, false);
            logo = (TextView) contextview.findViewById(R.id.logo);
            linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            userIdView = contextview.findViewById(R.id.account);
            securitycodeView = contextview.findViewById(R.id.securitycode);
            passwordView = contextview.findViewById(R.id.password);
            passwordRepeatView = (MyEditView) contextview.findViewById(R.id.edt_password_repeat);
            mBtnGetVcode = contextview.findViewById(R.id.tv_getvc);
            mBtnNextStep = (Button) contextview.findViewById(R.id.btn_nextStep);
            vSpare_1 = contextview.findViewById(R.id.v_spare_1);
            vSpare_2 = contextview.findViewById(R.id.v_spare_2);
            vSpare_3 = contextview.findViewById(R.id.v_spare_3);
            vSpare_4 = contextview.findViewById(R.id.v_spare_4);
            mLlyPhone = contextview.findViewById(R.id.lly_phone);
            mLlyVerifycode = contextview.findViewById(R.id.lly_verifycode);
            mLlyPassword = contextview.findViewById(R.id.lly_password);
            mLlyPasswordRepeat = contextview.findViewById(R.id.lly_passwordRepeat);
            mBtnNextStep.setOnClickListener(this);
            mBtnGetVcode.setOnClickListener(this);

        }
        initData();
        // mContext is set after initData, which uses getContext() directly. loadYunAppConfig and
        // startUploadStatuService rely on mContext being set here.
        mContext = getContext();
        return contextview;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Restarts at phone entry whenever the view is created, even if a code was already sent.
        currentStep = TYPE_STEP_inputPhone;
        // 更新控件布局
        chageView();
        changeButton(false);
        tlsPswResetService = new TLSPswResetService(getContext());
        // Countdown labels: with second = 45, onRunning shows "重新获取验证码（45s）". onEnd restores the
        // resend prompt, with "重发短信" coloured through Html.fromHtml.
        mBtnGetVcode.setOnCountListener(new TimeCountTextView.OnCountListener() {
            @Override
            public void onBegin(TimeCountTextView button) {
            }

            @Override
            public void onRunning(TimeCountTextView button, int second) {
                String txt = String.format("重新获取验证码（%s）", second + "s");
                button.setText(Html.fromHtml(txt));
            }

            @Override
            public void onEnd(TimeCountTextView button) {
                String txt = String.format("收不到验证码？<font color=\"#3a79c9\">%s</font> 获取验证码", "重发短信");
                button.setText(Html.fromHtml(txt));
            }
        });
    }

    /**
     * 根据当前步骤设置界面
     */
    private void chageView() {
        // Each case sets the full visibility of every row, spacer and the resend button, then
        // disables next until the watcher attached for that step sees input.
        switch (currentStep) {
            case TYPE_STEP_inputPhone:
                vSpare_1.setVisibility(View.VISIBLE);
                vSpare_2.setVisibility(View.GONE);
                vSpare_3.setVisibility(View.GONE);
                vSpare_4.setVisibility(View.GONE);
                logo.setText("通过手机号找回密码");
                mLlyPhone.setVisibility(View.VISIBLE);
                mLlyVerifycode.setVisibility(View.GONE);
                mLlyPassword.setVisibility(View.GONE);
                mLlyPasswordRepeat.setVisibility(View.GONE);
                mBtnGetVcode.setVisibility(View.GONE);
                changeButton(false);
                userIdView.addTextChangedListener(mTextWatcher);

                break;
            case TYPE_STEP_checkVerifycode:
                vSpare_1.setVisibility(View.VISIBLE);
                vSpare_2.setVisibility(View.VISIBLE);
                vSpare_3.setVisibility(View.GONE);
                vSpare_4.setVisibility(View.GONE);
                logo.setText("短信验证码已发送，请填写验证码");
                // Locks the phone field once a code is sent, so the number that setPassword later
                // reads from userIdView is the one the code went to, even though step three hides
                // that row.
                userIdView.setEnabled(false);
                userIdView.setFocusable(false);
                mLlyPhone.setVisibility(View.VISIBLE);
                mLlyVerifycode.setVisibility(View.VISIBLE);
                mLlyPassword.setVisibility(View.GONE);
                mLlyPasswordRepeat.setVisibility(View.GONE);
                mBtnGetVcode.setVisibility(View.VISIBLE);
                changeButton(false);

                securitycodeView.addTextChangedListener(mTextWatcher);

                break;
            case TYPE_STEP_setPassword:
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

    @Override
    public void onClick(View v) {
        // Next-button actions depend on the stage. The resend label always reruns step one's
        // confirm-and-request path, and that path works from any stage.
        switch (v.getId()) {
            case R.id.btn_nextStep://下一步
                switch (currentStep) {
                    case TYPE_STEP_inputPhone:
                        stepOneGetVcode();
                        break;
                    case TYPE_STEP_checkVerifycode:
                        String vcode = securitycodeView.getText().toString().trim();
                        checkVerifycode(vcode);
                        break;
                    case TYPE_STEP_setPassword:
                        setPassword();
                        break;
                }
                break;
            case R.id.tv_getvc://重新获取验证码

                stepOneGetVcode();
                break;
        }
    }

    /**
     * 步骤一,获取验证码
     */
    private void stepOneGetVcode() {
            String phone = userIdView.getText().toString().trim();
            // The number must pass AndroidUtil.isMobileNO and be exactly 11 characters after
            // trimming. A 10-digit entry gets the error dialog with the entered number appended.
            if (AndroidUtil.isMobileNO(phone) && phone.length() == 11) {
                showCustomDialog("确认手机号码", "我们将发送验证码短信到这个号码:" + phone, "好", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //获取验证码
                        getVcode(phone, false);
                    }
                }, "取消", null);
            } else {
                showCustomDialog("手机号码错误", "你输入的是一个无效的手机号码" + phone, "确定", null, null, null);
            }

    }


    /**
     * Asks the service to text a code. Success moves to step two and starts the countdown; a
     * resend that succeeds reruns the same path. onFail shows the service's message in a dialog,
     * and a timeout only shows it as a toast.
     */
    private void getVcode(final String phone, boolean isRetry) {
        TLSPswResetService.OnCallback callback = new  TLSPswResetService.OnCallback() {
            @Override
            public void onSuccess() {
                //显示短信验证码界面
                currentStep = TYPE_STEP_checkVerifycode;
                chageView();
                // 开始倒计时
                mBtnGetVcode.start();
            }

            @Override
            public void onFail(int i, String s) {
                showCustomDialog(null,
                        s, "确定", null, null, null);
            }

            @Override
            public void onTimeOut(int i, String s) {
                Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
            }
        };
        tlsPswResetService.pwdResetAskCode(phone,callback);
    }

    /**
     * 检测验证码
     *
     * @param vcode 验证码
     */
    private void checkVerifycode(final String vcode) {
        // An empty code is rejected before any request. onClick has already trimmed it, so spaces
        // alone count as empty.
        if (TextUtils.isEmpty(vcode)) {

            showCustomDialog(null,
                    "验证码不可为空，请输入验证码", "确定", null, null, null);
        } else {

            TLSPswResetService.OnCallback callback = new  TLSPswResetService.OnCallback() {
                @Override
                public void onSuccess() {
                    currentStep = TYPE_STEP_setPassword;
                    chageView();
                }

                @Override
                public void onFail(int i, String s) {
                    // Failure and timeout both leave currentStep at step two so the user can
                    // correct the code. The service's own message follows as a toast.
                    showCustomDialog(null,
                            "验证码输入有误或已过期，请重新验证", "确定", null, null, null);
                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTimeOut(int i, String s) {
                    showCustomDialog(null,
                            "验证码输入有误或已过期，请重新验证", "确定", null, null, null);
                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                }
            };
            tlsPswResetService.pwdResetVerifyCode(vcode,callback);
        }

    }

    /**
     * 设置密码，并调用第二次的提交
     */
    private void setPassword() {
        final String phone = userIdView.getText().toString().trim();//号码
        final String password = passwordView.getText().toString().trim();// 密码
        String passwordrepeat = passwordRepeatView.getText().toString().trim();// 重复密码

        // Checks run in order: both fields non-empty, then equal, then the regex. "abc12345"
        // passes, "abc1234" fails for being 7 characters, and "abc_1234" fails on the underscore.
        // Values are trimmed first, so surrounding spaces never count.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordrepeat)) {
            if (password.equals(passwordrepeat)) {
                String regex = "^[a-zA-Z0-9]{8,16}$";
                if (!password.matches(regex)) {
                    showCustomDialog(null,
                            getString(R.string.login_password_error_reg), "确定", null, null, null);
                } else {
                    // Retry reruns setPassword in full, so it rereads and revalidates the fields
                    // before committing again.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setPassword();
                        }
                    };
                    // 显示等待框
                    showWaitingDialog(getString(R.string.load_waiting));

                    TLSPswResetService.OnCallback callback = new TLSPswResetService.OnCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.d(TAG, "TIM密码设置成功！");
                            secondCommit(phone, password);
                        }

                        @Override
                        public void onFail(int i, String s) {
                            dismissWaitingDialog();
                            showCustomDialog(null, "设置密码失败，是否重试？", "确定", onClickListener, "取消", null);
                            LogUtils.e(TAG, "TIM密码重置失败：" + s);
                        }

                        @Override
                        public void onTimeOut(int i, String s) {
                            dismissWaitingDialog();
                            showCustomDialog(null, "网络超时，设置密码失败，是否重试？", "确定", onClickListener, "取消", null);
                            LogUtils.e(TAG, "TIM 重置密码 onTimeOut：" + s);
                        }
                    };

                    // The value sent to the service is the TLSAccountLoginService.TLS_PASSWORD
                    // constant. The password the user typed reaches the server only through
                    // secondCommit.
                    tlsPswResetService.pwdResetCommit(TLSAccountLoginService.TLS_PASSWORD, callback);
                }
            } else {
                showCustomDialog(null, "两次输入的密码不一致", "确定", null, null, null);
            }
        } else {
            showCustomDialog(null,
                    "密码不可为空，请输入密码", "确定", null, null, null);
        }
    }


    /**
     * 向服务器提交新密码
     */
    private void secondCommit(final String phone, final String password) {
        // 显示等待框
        showWaitingDialog(getString(R.string.load_waiting));
        // Retry posts the same phone and password again without going back through validation.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondCommit(phone, password);
            }
        };
        // Logs out through LoginConfig and opens the account login screen in a new, cleared task,
        // so no reset screen stays on the back stack.
        View.OnClickListener goLogin = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LoginConfig.loginOutUser();
                // 跳转到登录界面
                Intent intent = new Intent(getActivity(), LoginAccoutPassowdActivity.class);
                // 清空任务栈
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
                getActivity().finish();
            }
        };
        LogUtils.d(TAG, "phone=" + IMUtil.usernameToIdentify(phone));
        // Both the phone and the sign go through IMUtil.usernameToIdentify. newpassword is the MD5
        // of the typed password. With that MD5 written as M and the converted phone as I, sign is
        // the MD5 of "M@I".
        OkHttpUtils.post()
                .addParams("phone", IMUtil.usernameToIdentify(phone))
                .addParams("newpassword", AndroidUtil.MD5(password))
                .addParams("sign", AndroidUtil.MD5(AndroidUtil.MD5(password) + "@" + IMUtil.usernameToIdentify(phone)))
                .url(URLSets.url(URLSets.RESET_PASSWORD_URL))
                .build().execute(new StringCallback() {
            // Transport errors, such as no network or a failed connection, land here and offer the
            // same retry as a server-reported failure.
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissWaitingDialog();
                showCustomDialog(null, "设置密码失败，是否重试？", "确定", onClickListener, "取消", null);


            }

            @Override
            public void onResponse(String response, int id) {
                dismissWaitingDialog();
                try {
                    JSONObject resultObj = new JSONObject(response);
                    // optString returns "" for a missing key, so a reply without a status field is
                    // treated as a failure. A body that is not JSON throws and falls to the catch
                    // branch, which also offers a retry.
                    String statu = resultObj.optString(NetData.STATU);
                    String result = resultObj.optString(NetData.RESULT);
                    if (NetData.JSON_SUCCESS.equals(statu)) {
                        showCustomDialog(null, getString(R.string.login_password_rest_suc), "确定", goLogin, null, null);
                    } else {
                        showCustomDialog(null, "设置密码失败，是否重试？", "确定", onClickListener, "取消", null);
                        // The application context is used so the toast can show even if the
                        // fragment is detached. It shows the server's result text.
                        Toast.makeText(BaseApplication.getContext(), result, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCustomDialog(null, "设置密码失败，是否重试？", "确定", onClickListener, "取消", null);
                }
            }
        });
    }

    /**
     * 下一步按钮是否可点击改变状态
     */
    private void changeButton(boolean clickable) {
        // Enabled and disabled states differ in text colour and background drawable, as well as in
        // clickability.
        if (clickable) {
            mBtnNextStep.setEnabled(true);
            mBtnNextStep.setTextColor(Color.WHITE);
            mBtnNextStep.setBackgroundResource(R.drawable.shape_button);
        } else {
            mBtnNextStep.setEnabled(false);
            mBtnNextStep.setTextColor(Color.parseColor("#b1c9e9"));
            mBtnNextStep.setBackgroundResource(R.drawable.shape);
        }

    }

    /**
     * 进入主界面
     */
    private void navtoSettingProfile() {

        ((ForgetPasswordActivity) getActivity()).onNextStep(IMUtil.usernameToIdentify(userIdView.getText().toString().trim()), passwordView.getText().toString().trim());

    }

    /**
     * 跳转到登录页面
     */
    public void navToLogin() {
        // Unlike goLogin in secondCommit, this opens LoginActivity on top of the existing task and
        // only finishes the host activity.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Stores the phone and password in shared preferences before attempting the SMS login, so they
     * stay saved even if that login fails.
     */
    private void doSecondLogin(final String phone, final String password) {
        // 显示等待框
        showWaitingDialog(getString(R.string.load_waiting));
        // 保存登陆信息
        SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue(
                "username", phone);
        SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue(
                "password", password);

        // 开始二次登陆
        LoginSecondBusiness.loginImBySms(new LoginSecondBusiness.SecondLoginCallback() {
            // The waiting dialog stays open here; loadYunAppConfig dismisses it on either outcome.
            // The status service starts right after the config load begins, without waiting for it
            // to finish.
            @Override
            public void onSuccess(String userId, String userSig) {
                // 加载云市场平台配置
                loadYunAppConfig(phone);
                //启动上报用户状态服务
                startUploadStatuService();

            }

            @Override
            public void onFail(String... strings) {
                dismissWaitingDialog();
                // onFail expects at least one message, because it shows strings[0] in the dialog.
                showCustomDialog(null, strings[0], "确定", null, null, null);
            }
        });
    }

    /**
     * 加载云市场平台配置，成功后进入下一步
     *
     * @param phone 手机号
     */
    private void loadYunAppConfig(final String phone) {
        // The identifiers passed here are the same ones stored under mechainsmid and cpnumber
        // below. Only after the load succeeds are the preferences written and the host activity's
        // onNextStep reached.
        ImHelper.getInstance().loadConfigforLeanCloud(mContext, "jg2017112", null, false, "cp2017034", new LoadConfigCallback() {
            @Override
            public void onSuccess() {
                dismissWaitingDialog();
                // The account key stores the phone converted by identifyToUsername, while
                // rdpasswordkey receives phone exactly as passed in.
                SharePreferenceUtil.getInstance().setValue("openimaccountkey", IMUtil.identifyToUsername(phone));
                SharePreferenceUtil.getInstance().setValue("rdpasswordkey", phone);
                SharePreferenceUtil.getInstance().setValue("useruserful", true);
                SharePreferenceUtil.getInstance().setValue("failuretime", "");
                SharePreferenceUtil.getInstance().setValue("usingorganization", true);
                SharePreferenceUtil.getInstance().setValue("cpnumber", "cp2017034");
                SharePreferenceUtil.getInstance().setValue("jgname", "示例机构");
                SharePreferenceUtil.getInstance().setValue("mechainsmid", "jg2017112");
                SharePreferenceUtil.getInstance().setValue("development", false);
                //进入下一步
                navtoSettingProfile();
            }

            @Override
            public void onFail() {
                dismissWaitingDialog();
                Toast.makeText(mContext, "加载云市场配置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 启动后台上报个人状态的服务
     */
    private void startUploadStatuService() {
        // Uses mContext, so it requires onCreateView to have run first.
        LogUtils.d(TAG, "上报用户海陆状态---");
        Intent intent = new Intent(mContext, UploadUserStatuService.class);
        mContext.startService(intent);
    }
}
