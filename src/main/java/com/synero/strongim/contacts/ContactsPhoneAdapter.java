/*
 * List adapter for device phone contacts that supports text filtering. It keeps the list it
 * displays plus a copy taken at construction. DFilter always matches against that copy and swaps
 * in the result, so each new query starts from the full set instead of narrowing the last result.
 * getView draws the name, number, a position-based avatar and a checkbox shown by the selectable
 * flag. It also tags each row with its ContactsInfo so item-click handlers can read the item.
 */
package com.synero.strongim.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.strongim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录列表的adapter，支持按名字、排序键和号码过滤
 */
public class ContactsPhoneAdapter extends BaseAdapter implements Filterable{

	private Context mContext=null;
	private boolean selectable=false;
	private boolean isSearch=false;
	protected Filter mFilter;
	/**
	 * A shallow copy taken in the constructor. Later changes to the caller's list do not reach the
	 * filter.
	 */
	protected List<ContactsInfo> mOriFilterDateList;
	ArrayList<ContactsInfo> list;
	public ContactsPhoneAdapter(Context context, ArrayList<ContactsInfo> mlist) {
		this.mContext = context;
		this.list =mlist;
		// The constructor needs a non-null list, because clone is called on it directly.
		mOriFilterDateList = (ArrayList)list.clone();
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final ContactsInfo user =list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contacts_listview_item_row2, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.cb_choice);
			holder.number=(TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(user.getName());
		//根据isSelectable来决定checkbox是否可见
		holder.checkBox.setVisibility(isSelectable()?View.VISIBLE:View.GONE);

		// The avatar does not depend on the contact: even rows get the male icon and odd rows the
		// female one.
		holder.avatar.setImageResource(position%2==0?R.drawable.contact_person_male_icon:R.drawable.contact_person_female_icon);

		holder.number.setText(user.getNumber());

		// Lets click listeners fetch the item with view.getTag(R.id.value) instead of using the
		// position.
		convertView.setTag(R.id.value, user);

		return convertView;
	}

	static final class ViewHolder {
		public TextView name;//联系人名字
		public TextView number;//联系人号码
		public ImageView avatar;//头像
		public CheckBox checkBox;//是否被选择
	}

	@Override
	public Filter getFilter() {
		// One DFilter is made and kept, so each new query cancels the one still waiting.
		return mFilter == null ? (mFilter = new DFilter()) : mFilter;
	}
	class DFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<ContactsInfo> filterDateList = new ArrayList<>();
			// A null or empty query restores the full copy and clears the search flag.
			if (constraint == null || constraint.length() == 0) {
				filterDateList = mOriFilterDateList;
				setSearch(false);
			} else {
				setSearch(true);
				int count = mOriFilterDateList.size();
				for (ContactsInfo friend:mOriFilterDateList) {
					String name=friend.getName();
					// Case-insensitive substring match on name, sort key or number. For example,
					// "zh" matches the sort key "ZHANG", and "138" matches any number containing
					// it.
					if (name.toUpperCase().contains(constraint.toString().toUpperCase())
							||friend.getSortKey().toUpperCase().contains(constraint.toString().toUpperCase())
							||friend.getNumber().toUpperCase().contains(constraint.toString().toUpperCase())){
						filterDateList.add(friend);
					}
				}
			}
			results.values = filterDateList;
			results.count = filterDateList.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the displayed list with the result. An empty result invalidates the data
			// set instead of reporting a change.
			list = (ArrayList<ContactsInfo>) results.values;

			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}

		}
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSearch(){
		return isSearch;
	}

	public void setSearch(boolean search){
		this.isSearch=search;
	}
}
