/*
 * Feeds a list view of discover menu entries. Each row shows the item's icon resource and its
 * name, plus an unread badge only when the count is positive. Rows are inflated once and then
 * reused through convertView. The adapter keeps the caller's list itself, so changes to that list
 * appear once the adapter is notified.
 */
package com.synero.strongim.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.strongim.R;

import java.util.List;

/**
 * 发现页菜单列表适配器：图标、名称、未读角标
 */
public class DiscoverMenuAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DiscoverItem> mItems;

    public DiscoverMenuAdapter(Context context, List<DiscoverItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id does not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old badge visibility, which is why both branches below set
        // visibility explicitly.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_discover_menu_item, parent, false);
        }
        DiscoverItem item = mItems.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView unread = (TextView) convertView.findViewById(R.id.tv_unread);
        icon.setImageResource(item.appIconRes);
        name.setText(item.appName);
        if (item.unreadcount > 0) {
            unread.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 are shown as the number, and 100 or more show "99+"; for
            // example, 150 gives "99+".
            unread.setText(item.unreadcount < 100 ? "" + item.unreadcount : "99+");
        } else {
            unread.setVisibility(View.GONE);
        }
        return convertView;
    }
}
