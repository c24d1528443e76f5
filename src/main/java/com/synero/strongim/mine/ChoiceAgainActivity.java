/*
 * Shows a screen titled for switching organization, with a back label that closes it and a list
 * view taken from the layout. On KitKat and later, the status bar is made translucent before the
 * views are set up.
 */
package com.synero.strongim.mine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;

public class ChoiceAgainActivity extends Activity {

    private TextView title,back;
    private ListView choice_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        // The flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        init();
    }

    /**
     * This must run after setContentView, since it looks up views in that layout.
     */
    public void init(){
        back = (TextView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_self_title);
        choice_list = (ListView) findViewById(R.id.choice_list);
        title.setText("切换机构");
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
