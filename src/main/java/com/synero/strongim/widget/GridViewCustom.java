/*
 * A GridView that measures to the full height of all its items instead of scrolling, so it can sit
 * inside a ScrollView.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开的GridView，放在ScrollView中使用
 */
public class GridViewCustom extends GridView {

    public GridViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，按所有项的高度测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec can hold, because its top
        // two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
