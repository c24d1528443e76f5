/*
 * Base adapter for list views. It answers count, item and id queries from the held list, and
 * getView gets a reused or newly inflated row through ViewHolder.get with the fixed layout id,
 * then passes that holder and the row's item to the subclass's convert.
 */
package com.synero.strongim.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表Adapter，子类只需在convert中给每一项的控件赋值
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows; getItem still needs a
        // non-null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(position, helper, getItem(position));
        return helper.getConvertView();
    }

    public abstract void convert(int position, ViewHolder helper, T item);
}
