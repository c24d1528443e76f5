/*
 * An EditText that adds no behaviour. Only the layout-inflation constructor exists, so it needs
 * attributes to be built.
 */
package com.synero.strongim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框
 */
public class MyEditView extends EditText {

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
