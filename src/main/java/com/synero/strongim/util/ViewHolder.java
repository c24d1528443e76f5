/*
 * Inflates one list row and keeps a per-row cache of its child views, so findViewById runs once
 * per id. get() either inflates a new row and stores the holder in the root's tag, or returns the
 * holder from a recycled row's tag. Callers then use getView or the setters and return
 * getConvertView to the adapter.
 */
package com.synero.strongim.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * CommonAdapter的列表项，缓存已找到的控件
 */
public class ViewHolder {
    /**
     * Keyed by view id. A miss stores whatever findViewById returns, including null.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A non-null convertView must have been created here. A different tag fails the cast, and on
     * reuse layoutId is ignored, so the recycled row keeps its original layout.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    /**
     * GONE removes the layout from the layout pass so it takes no space. The view must really be a
     * LinearLayout.
     */
    public void setLinearLayoutHide(int viewId, boolean hide) {
        LinearLayout view = getView(viewId);
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setLinearLayoutOnClickListener(int viewId, View.OnClickListener listener) {
        LinearLayout view = getView(viewId);
        view.setOnClickListener(listener);
    }
}
