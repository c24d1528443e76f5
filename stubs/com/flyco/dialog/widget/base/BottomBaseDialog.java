// Stand-in for FlycoDialog: a BaseDialog across the bottom of the screen.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    /**
     * The animateView argument is ignored here, while FlycoDialog animates that view behind the
     * dialog.
     */
    public BottomBaseDialog(Context context, View animateView) {
        super(context);
    }

    public BottomBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected int width() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int gravity() {
        return Gravity.BOTTOM;
    }
}
