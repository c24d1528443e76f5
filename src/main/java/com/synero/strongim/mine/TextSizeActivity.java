/*
 * Lets the user pick a chat text size on a slider while three sample bubbles preview it. On open,
 * the stored "tsize" level (default 1) sizes the previews. Each slider selection resizes them and
 * marks the choice as pending. The pending level is written back to SharedPreferences only when
 * the user leaves through the title back button or the system back key, and only if a selection
 * was made.
 */
package com.synero.strongim.mine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synero.strongim.R;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.PatchedTextView;
import com.synero.strongim.widget.SlideSelectView;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.ui.TextSizeConver;
import com.umeng.analytics.MobclickAgent;

public class TextSizeActivity extends Activity implements View.OnClickListener {

    /**
     * Selected slider index; it holds 1 until the first selection.
     */
    private int size = 1;
    private SlideSelectView slideSelectView;
    private String textStrings[];
    private TextView title_back, title_self_title;
    private PatchedTextView left_text1, left_text2, right_text;
    private ImageView icon;
    /**
     * Set on the first slider selection. Without it, leaving the screen writes nothing, so an
     * untouched slider keeps the stored level.
     */
    private boolean isput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textsize);
        // The translucent status bar flag is applied only from KitKat on; older releases keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        init();
    }

    private void init() {
        slideSelectView = (SlideSelectView) findViewById(R.id.slideSelectView);
        // Five slider stops with only the second labelled: index 1 is the "标准" level, matching the
        // default of 1 used for size and tsize.
        textStrings = new String[]{"", "标准", "", "", ""};
        slideSelectView.setString(textStrings);
        slideSelectView.setOnSelectListener(onSelect);
        left_text1 = (PatchedTextView) findViewById(R.id.left_text);
        left_text2 = (PatchedTextView) findViewById(R.id.left_text2);
        right_text = (PatchedTextView) findViewById(R.id.right_text);
        icon = (ImageView) findViewById(R.id.right_head);
        // The sample bubble's avatar comes from the shared UserInfo. Picasso falls back to the
        // female icon on error, and an empty URL uses that icon directly.
        String faceUrl = UserInfo.getInstance().getFaceUrl();
        if (!TextUtils.isEmpty(faceUrl))
            Picasso.with(this).load(faceUrl).error(R.drawable.contact_person_female_big_icon).into(icon);
        else {
            icon.setImageResource(R.drawable.contact_person_female_big_icon);
        }

        title_back = (TextView) findViewById(R.id.title_back);
        title_self_title = (TextView) findViewById(R.id.title_self_title);
        title_self_title.setText("字体大小");
        title_back.setVisibility(View.VISIBLE);
        title_back.setText("返回");
        title_back.setOnClickListener(this);
        tsize = SharePreferenceUtil.getInstance(this).getInt("tsize", 1);
        // TextSizeConver maps the level index to an actual text size, and onSelect applies the
        // same mapping.
        left_text1.setTextSize(TextSizeConver.converTextSize(tsize));
        left_text2.setTextSize(TextSizeConver.converTextSize(tsize));
        right_text.setTextSize(TextSizeConver.converTextSize(tsize));
    }


    private SlideSelectView.onSelectListener onSelect = new SlideSelectView.onSelectListener() {

        @Override
        public void onSelect(int index) {
            size = index;
            isput = true;
            left_text1.setTextSize(TextSizeConver.converTextSize(index));
            left_text2.setTextSize(TextSizeConver.converTextSize(index));
            right_text.setTextSize(TextSizeConver.converTextSize(index));
        }
    };
    private int tsize;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // Follows the same save rule as onBackPressed: only a level chosen on the slider
                // is written.
                if (isput)
                    SharePreferenceUtil.getInstance(this).setValue("tsize", size);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isput)
            SharePreferenceUtil.getInstance(this).setValue("tsize", size);
        this.finish();
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TextSizeActivity");// 保证onPageEnd在onPause之前调用,因为onPause中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TextSizeActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
}
