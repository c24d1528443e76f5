/*
 * A TextView that adds no behaviour. Only the layout-inflation constructor exists, so it needs
 * attributes to be built.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字体大小预览用的文字控件
 */
public class PatchedTextView extends TextView {

    public PatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
