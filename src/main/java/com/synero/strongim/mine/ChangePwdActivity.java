/*
 * Lets a logged-in user change their password. It reads the old password and the new one twice and
 * checks them locally. It then posts the user name from shared preferences, with MD5 hashes of
 * both passwords, to the change-password URL. The reply is read as JSON. A success status shows a
 * dialog whose button logs the user out and restarts at the account-password login screen. Network
 * or parse errors offer a retry that sends the same values again.
 */
package com.synero.strongim.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.config.NetData;
import com.synero.strongim.config.URLSets;
import com.synero.strongim.login.LoginAccoutPassowdActivity;
import com.synero.strongim.login.LoginConfig;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.MyEditView;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>修改密码</p>
 */
public class ChangePwdActivity extends BaseFragmentActvity implements View.OnClickListener {

    /**
     * Old password, new password, and the new password repeated.
     */
    private MyEditView edtOldPwd, edtNewPwd, edtNewReaptPwd;
    private Button btnCommit;
    private TopBarTitleCustom topBarTitleCustom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_layout);
        edtOldPwd = (MyEditView) findViewById(R.id.edt_password_old);
        edtNewPwd = (MyEditView) findViewById(R.id.edt_password);
        edtNewReaptPwd = (MyEditView) findViewById(R.id.edt_password_repeat);
        btnCommit = (Button) findViewById(R.id.btn_nextStep);
        topBarTitleCustom = (TopBarTitleCustom) findViewById(R.id.title_bar);
        btnCommit.setOnClickListener(this);
        // Only the repeat field drives the button, so filling the other two fields leaves it in
        // whatever state it already had.
        edtNewReaptPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    changeButton(true);
                } else {
                    changeButton(false);
                }

            }
        });
        topBarTitleCustom.setTitleText(getResources().getString(R.string.mine_change_pwd));
    }

    /**
     * 提交修改新密码
     *
     * @param phone
     */
    private void commit(final String phone, final String oldpassword, final String newpassword) {
        // Each callback path dismisses this before it shows any dialog.
        showWaitingDialog(getString(R.string.load_waiting));
        // A retry resends the captured arguments, not whatever the fields hold at retry time. Each
        // retry shows a new waiting dialog and posts again.
        final View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commit(phone, oldpassword, newpassword);
            }
        };

        final View.OnClickListener goLogin = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs out first, then clears the task so that back cannot return to the logged-in
                // screens.
                LoginConfig.loginOutUser();
                Intent intent = new Intent(ChangePwdActivity.this,LoginAccoutPassowdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        };

        OkHttpUtils.post()
                .addParams("phone", IMUtil.usernameToIdentify(phone))
                .addParams("newpassword", AndroidUtil.MD5(newpassword))
                .addParams("password", AndroidUtil.MD5(oldpassword))
                .url(URLSets.url(URLSets.CHANGE_PASSWORD_URL))
                .build()
                .execute(new StringCallback() {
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
                            // optString yields an empty string instead of throwing when a key is
                            // missing, so only malformed JSON reaches the catch below.
                            String statu = resultObj.optString(NetData.STATU);
                            String result = resultObj.optString(NetData.RESULT);
                            if (NetData.JSON_SUCCESS.equals(statu)) {
                                showCustomDialog(null, getString(R.string.login_password_change_suc),
                                        "确定", goLogin, null, null);
                            } else {
                                // The server's result text is shown both in the dialog and as a
                                // toast.
                                showCustomDialog(null, "修改密码失败:" + result, "确定", null, null, null);
                                Toast.makeText(BaseApplication.getContext(), result, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable replies are treated like network errors and offer the
                            // same retry.
                            showCustomDialog(null, "修改密码失败，是否重试？", "确定", onClickListener, "取消", null);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nextStep:
                setPassword();
                break;
            default:
                break;
        }
    }

    private void setPassword() {
        // All three fields are trimmed first. A password of only spaces therefore counts as empty,
        // and spaces at either end are dropped before hashing.
        String oldpwd = edtOldPwd.getText().toString().trim();
        String newpassword = edtNewPwd.getText().toString().trim();
        String passwordrepeat = edtNewReaptPwd.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one message is shown.
        if (TextUtils.isEmpty(oldpwd)) {
            showCustomDialog(null, "旧密码为空，请输入密码", "确定", null, null, null);
        } else if (TextUtils.isEmpty(newpassword) || TextUtils.isEmpty(passwordrepeat)) {
            showCustomDialog(null, "密码不可为空，请输入密码", "确定", null, null, null);
        } else if (!newpassword.equals(passwordrepeat)) {
            showCustomDialog(null, "两次输入的新密码不一致", "确定", null, null, null);
        } else {
            // Allows 8 to 16 ASCII letters or digits. "abc12345" passes, "abc123" fails on its
            // length of 6, and "abc_1234" fails on the underscore. The old password is not checked
            // against this rule.
            String regex = "^[a-zA-Z0-9]{8,16}$";
            if (!newpassword.matches(regex)) {
                showCustomDialog(null, getString(R.string.login_password_error_reg), "确定", null, null, null);
            } else {
                // Falls back to an empty name if none is stored, and the request is still sent.
                String userName = SharePreferenceUtil.getInstance().getString("username", "");
                commit(userName, oldpwd, newpassword);
            }
        }
    }

    /**
     * 改变按钮的状态
     *
     * @param enable
     */
    private void changeButton(boolean enable) {
        // Enabled gives white text on shape_button. Disabled gives a fixed light text color on
        // shape, and the button ignores clicks.
        if (enable) {
            btnCommit.setEnabled(true);
            btnCommit.setTextColor(Color.WHITE);
            btnCommit.setBackgroundResource(R.drawable.shape_button);
        } else {
            btnCommit.setEnabled(false);
            btnCommit.setTextColor(Color.parseColor("#b1c9e9"));
            btnCommit.setBackgroundResource(R.drawable.shape);
        }
    }
}
