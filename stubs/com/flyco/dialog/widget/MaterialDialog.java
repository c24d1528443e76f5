// Stand-in for FlycoDialog: a message dialog with an optional title and one to three buttons.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class MaterialDialog extends BaseDialog<MaterialDialog> {
    protected TextView mTvTitle;
    protected TextView mTvContent;
    private final TextView[] mBtns = new TextView[3];

    private String mTitle = "温馨提示";
    private boolean mTitleShow = true;
    private String mContent = "";
    private int mBtnNum = 2;
    private final String[] mBtnTexts = {"取消", "确定", "继续"};
    private final OnBtnClickL[] mListeners = new OnBtnClickL[3];

    public MaterialDialog(Context context) {
        super(context);
    }

    public MaterialDialog isTitleShow(boolean titleShow) {
        mTitleShow = titleShow;
        return this;
    }

    public MaterialDialog content(String content) {
        mContent = content;
        return this;
    }

    /** Number of buttons, 1 to 3. */
    public MaterialDialog btnNum(int btnNum) {
        // Out-of-range counts are clamped here, so 5 gives 3 and 0 gives 1, while FlycoDialog
        // throws IllegalStateException outside 1 to 3.
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        return this;
    }

    /** Button texts from the left. */
    public MaterialDialog btnText(String... btnTexts) {
        for (int i = 0; i < btnTexts.length && i < mBtnTexts.length; i++) {
            mBtnTexts[i] = btnTexts[i];
        }
        return this;
    }

    /** Button clicks from the left; a button without one dismisses the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        for (int i = 0; i < listeners.length && i < mListeners.length; i++) {
            mListeners[i] = listeners[i];
        }
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(3)));

        mTvTitle = new TextView(mContext);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setPadding(dp2px(20), dp2px(16), dp2px(20), 0);
        root.addView(mTvTitle);

        mTvContent = new TextView(mContext);
        mTvContent.setTextColor(Color.parseColor("#555555"));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvContent.setPadding(dp2px(20), dp2px(16), dp2px(20), dp2px(16));
        root.addView(mTvContent);

        LinearLayout btnRow = new LinearLayout(mContext);
        btnRow.setGravity(Gravity.RIGHT);
        for (int i = 0; i < mBtns.length; i++) {
            TextView btn = new TextView(mContext);
            btn.setTextColor(Color.parseColor("#3a79c9"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12));
            btn.setGravity(Gravity.CENTER);
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mBtns[i] = btn;
            btnRow.addView(btn);
        }
        root.addView(btnRow);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        for (int i = 0; i < mBtns.length; i++) {
            mBtns[i].setVisibility(i < mBtnNum ? View.VISIBLE : View.GONE);
            mBtns[i].setText(mBtnTexts[i]);
        }
    }
}
