// Stand-in for FlycoDialog: a dialog whose view the subclass builds, shown and dismissed with optional animations.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    private final boolean mIsPopupStyle;
    private View mContentView;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsDismissing;

    public BaseDialog(Context context) {
        this(context, false);
    }

    /** isPopupStyle: shown without dimming what lies behind. */
    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
        mIsPopupStyle = isPopupStyle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's view (once, on first show). */
    public abstract View onCreateView();

    /** Brings the view up to date; runs on every show. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreateView();
        setContentView(mContentView, new ViewGroup.LayoutParams(width(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(width(), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity());
        if (mIsPopupStyle) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Width is fixed here at 88% of the screen width, for example 1080 px gives 950; FlycoDialog
     * instead lets callers set that share through widthScale.
     */
    protected int width() {
        return (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.88f);
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    @Override
    public void show() {
        super.show();
        mIsDismissing = false;
        setUiBeforShow();
        if (mShowAnim != null) {
            mShowAnim.playOn(mContentView, null);
        } else {
            BaseAnimatorSet.reset(mContentView);
        }
    }

    /** Plays the dismiss animation, if any, then closes the dialog. */
    @Override
    public void dismiss() {
        if (mDismissAnim == null || mContentView == null || !isShowing()) {
            superDismiss();
        } else if (!mIsDismissing) {
            mIsDismissing = true;
            mDismissAnim.playOn(mContentView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsDismissing = false;
                    superDismiss();
                }
            });
        }
    }

    /** Closes the dialog at once, without the dismiss animation. */
    public void superDismiss() {
        super.dismiss();
    }

    public int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
