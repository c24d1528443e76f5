/*
 * Hosts a contact-picking screen. It reads the preselected user names and a single-choice flag
 * from the launching intent. It passes them to a ContactFragment_open placed in the layout's
 * content container, together with a flag that turns selection on. The activity also reports page
 * start and end to MobclickAgent as it resumes and pauses.
 */
package com.synero.strongim.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.synero.strongim.R;
import com.tencent.qcloud.timchat.utils.StatuBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;
import java.util.List;

public class ContactsSelectPersonActivity extends FragmentActivity {
    private boolean mIsSingleChoice = false;
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupchat);
		StatuBarUtil statuBarUtil = new StatuBarUtil(ContactsSelectPersonActivity.this);
        statuBarUtil.setStatubarStyle();
		LinkedHashSet<String> alreadyCheckUserName = new LinkedHashSet<String>();;
        if (getIntent() != null) {
        	// The cast assumes the caller stored a LinkedHashSet under "username"; a serializable
        	// of another type fails here with a ClassCastException.
        	alreadyCheckUserName = (LinkedHashSet<String>) getIntent().getSerializableExtra("username");
        	mIsSingleChoice = getIntent().getBooleanExtra("singlechoice",false);
        }
		FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ContactFragment_open contactFragment = new ContactFragment_open();
		Bundle bundle = new Bundle();
		// These keys must match exactly what the fragment reads from its arguments, so
		// "IS_SELETABLE" keeps its spelling.
		bundle.putBoolean("IS_SELETABLE", true);
		bundle.putBoolean("singlechoice", mIsSingleChoice);
		bundle.putSerializable("username", alreadyCheckUserName);
		contactFragment.setArguments(bundle);
        // replace rather than add, so when onCreate runs again after recreation the container
        // holds one fragment, not a stack of them.
        transaction.replace(R.id.contacts_fragment_content, contactFragment);
        transaction.commit();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void  onPause(){
	    super.onPause();
	    // Paired with onPageStart in onResume under the same page name, so the tracked page covers
	    // only the time the screen is in the foreground.
	    MobclickAgent.onPageEnd("ContactsSelectPersonActivity"); 	
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	    MobclickAgent.onPageStart("ContactsSelectPersonActivity");
	    MobclickAgent.onResume(this);
	}
	
	/**
	 * Copies the list into an insertion-ordered set, dropping repeated strings and keeping the
	 * order of first occurrence.
	 */
	private LinkedHashSet<String> fillHashset(List<String> list){
		LinkedHashSet<String> linkHashset = new LinkedHashSet<String>();
		for (String item : list)
			linkHashset.add(item);
		return linkHashset;
	}
	
};
