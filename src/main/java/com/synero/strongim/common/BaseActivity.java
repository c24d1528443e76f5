/*
 * Abstract activity whose onCreate runs a fixed setup sequence: hide the default title, call
 * onBeforeInit and initComponent, install the custom title layout unless notile is set, bind the
 * optional back and setting buttons, then call initData and onAfterInit. The title and button
 * helpers find their views by id and do nothing when the current layout lacks them.
 */
package com.synero.strongim.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.synero.strongim.R;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements BaseInitial {
    protected final String TAG = this.getClass().getSimpleName();
    protected Button mBack = null;
    protected Button mSetting = null;
    protected TextView mTitle = null;
    protected boolean notile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this comes
        // ahead of the subclass hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.onBeforeInit(savedInstanceState);
        this.initComponent();

        // notile is read only after onBeforeInit and initComponent, so setNotilte takes effect
        // only if called from one of them.
        if (!notile) {
            //这是标题
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.temp_winhead);
        }

        // The button lookups need the layout and title already installed; run earlier,
        // findViewById would return null and both fields would stay null.
        this.initBackButton();
        this.initSettingButton();
        this.initData();
        this.onAfterInit(savedInstanceState);

    }

    public void setNotilte(boolean b) {
        this.notile = b;
    }

    @Override
    public void onBackPressed() {
        // mBack is set only when initBackButton found a Button with id ibBack; back then just
        // finishes, the same as tapping that button.
        if (mBack != null) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up tvTitle on every call and caches it in mTitle; without such a TextView in the
     * layout nothing happens.
     */
    protected void setHeadTitle(int title) {
        View tv = findViewById(R.id.tvTitle);
        if (tv instanceof TextView && tv != null) {
            final TextView t = (TextView) tv;
            this.mTitle = t;
            this.mTitle.setText(title);
        }
    }

    protected void setHeadTitle(String title) {
        View tv = findViewById(R.id.tvTitle);
        if (tv instanceof TextView && tv != null) {
            final TextView t = (TextView) tv;
            this.mTitle = t;
            this.mTitle.setText(title);
        }
    }

    protected void showBackButton() {
        if (mBack != null)
            mBack.setVisibility(View.VISIBLE);
    }

    protected void showSettingButton() {
        if (mSetting != null)
            mSetting.setVisibility(View.VISIBLE);
    }

    protected void initSettingButton() {
        View v = findViewById(R.id.ibSetting);
        if (v != null && v instanceof Button) {
            mSetting = (Button) v;
        }
    }

    protected void initBackButton() {
        View mGoBack = findViewById(R.id.ibBack);
        if (mGoBack instanceof Button && mGoBack != null) {
            mBack = (Button) mGoBack;
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
