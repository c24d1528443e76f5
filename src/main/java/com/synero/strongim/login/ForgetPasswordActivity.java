/*
 * Hosts the forgot-password screen. On first creation it adds a ForgetPasswordFragment into the
 * content container. onNextStep starts the main tab screen in a fresh task and closes this
 * activity.
 */
package com.synero.strongim.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.common.BaseFragmentActvity;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseFragmentActvity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        if (savedInstanceState != null) return; // 重建时系统已恢复原来的 fragment

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        // The container id must exist in the activity_groupchat layout, or the add fails when the
        // transaction commits.
        transaction.add(R.id.contacts_fragment_content, fragment).show(fragment);
        transaction.commit();
    }

    /**
     * 跳转到下一步
     */
    public void onNextStep(String phone, String password) {

        Intent intent = new Intent(this, FragmentTabs.class);
        intent.putExtra("loginSuccess", "loginSuccess");
        // Clearing the task removes this activity and everything beneath it, so Back from the tab
        // screen cannot return to the reset flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

}
