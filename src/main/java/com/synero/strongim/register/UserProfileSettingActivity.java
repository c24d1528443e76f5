/*
 * Hosts the profile-setting fragment for registration. It passes the starting intent's extras to
 * the fragment as its arguments, so the "username" and "password" extras reach the fragment, then
 * adds the fragment into the container of the activity_groupchat layout.
 */
package com.synero.strongim.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;

public class UserProfileSettingActivity extends BaseFragmentActvity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        Bundle bundle = getIntent().getExtras();
        String userName ="";
        if(getIntent() != null){
          userName = getIntent().getStringExtra("username");
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        StepTwoProfileSettingFragment fragment = new StepTwoProfileSettingFragment();
        // The whole extras bundle becomes the fragment's arguments, which is where the fragment
        // reads the phone and password.
        fragment.setArguments(bundle);
        mFragmentTransaction.add(R.id.contacts_fragment_content,fragment).show(fragment);


        mFragmentTransaction.commit();

    }
}
