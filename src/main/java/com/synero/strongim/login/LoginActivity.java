/*
 * Launch screen that forwards straight to the account-and-password login screen, passing on the
 * incoming intent's data URI, then finishes so it does not stay in the back stack.
 */
package com.synero.strongim.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开帐号密码登录界面（其他应用传入的数据一并带上）
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginAccoutPassowdActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
