/*
 * Reserves space after each list item in getItemOffsets and paints the drawable into that space in
 * onDraw. The space goes below the item when vertical and to its right otherwise. Both methods ask
 * hasDivider, so a row never gets paint without room, or room without paint. The drawable is
 * loaded once, and its bounds are reset for every child before each draw.
 */
package net.synero.chatinsea.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线，用 drawableResId 指定的图形绘制在每一项之后。
 * orientation 为 LinearLayoutManager.VERTICAL(1) 时画横线，HORIZONTAL(0) 时画竖线；
 * showLastDivider 为 false 时最后一项之后不画。
 * 图形需有固有尺寸（横线取其高度，竖线取其宽度）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;
    private final boolean mShowLastDivider;

    public DividerItemDecoration(Context context, int orientation, int drawableResId, boolean showLastDivider) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableResId);
        mShowLastDivider = showLastDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts just past the bottom margin and adds translationY, so the line moves with
                // an animating item. For example, bottom 100, margin 8, no translation and an
                // intrinsic height of 2 give a band from 108 to 110.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // Same rule along x: the right edge plus the right margin plus translationX.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (mShowLastDivider) {
            return true;
        }
        // A view the adapter no longer tracks returns NO_POSITION and gets no divider. Otherwise
        // only the last index is left out; with 5 items, positions 0 to 3 get one.
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION
                && position < parent.getAdapter().getItemCount() - 1;
    }
}
