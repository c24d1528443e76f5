/*
 * Runs the first registration step by placing the phone-and-code fragment into the layout's
 * contacts_fragment_content container. When that step finishes, a call to onNextStep with the
 * account and password opens the profile-setup screen, passing both as the "username" and
 * "password" extras. It then finishes this activity so Back does not return to it.
 */
package com.synero.strongim.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;

/**
 * 注册：手机号、验证码、密码
 */
public class RegisterActivity extends BaseFragmentActvity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        StepOnePhoneCodeFragment fragment = new StepOnePhoneCodeFragment();
        transaction.add(R.id.contacts_fragment_content, fragment).show(fragment);
        transaction.commit();
    }

    /**
     * 跳转到下一步：设置个人资料
     */
    public void onNextStep(String identify, String password) {
        Intent intent = new Intent(this, UserProfileSettingActivity.class);
        intent.putExtra("username", identify);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }
}
