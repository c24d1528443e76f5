/*
 * Backs a contact list of FriendProfile rows, grouped under first-letter headers, with optional
 * checkboxes and a text filter. getView shows a header only on the first row with a given letter,
 * found by a linear scan, and hides headers while a search is active. Check state comes from two
 * name sets: names in alreadyCheckUserName show checked and disabled, and names in newAddCheck
 * show checked and enabled. getCheckAll merges the two sets. DFilter searches the snapshot taken
 * in the constructor and swaps the shown list in publishResults, so filtering never shrinks the
 * list it searches.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.util.IMUtil;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer, Filterable{
    /**
     * The rows currently shown; filter results replace this list, while mOriFilterDateList keeps
     * the full one.
     */
    ArrayList<FriendProfile> list;
	private Context mContext;
	private boolean selectable = false;
	private boolean isSearch = false;
	/** 初始状态勾选的好友 */
	LinkedHashSet<String> alreadyCheckUserName = new LinkedHashSet<String>();
	/** 新选择的好友 */
	LinkedHashSet<String> newAddCheck = new LinkedHashSet<String>();
	
	protected Filter mFilter;
	/** 过滤用，保存原始的数据 */
	protected List<FriendProfile> mOriFilterDateList;
	
	 /**
     * 构造器
     * @param mContext
     * @param list
     */
    public SortAdapter(Context mContext,ArrayList<FriendProfile> list) {
        this.mContext = mContext;
        this.list = list;
        // clone makes a separate list holding the same profiles, so reassigning list during
        // filtering leaves the snapshot intact; items the caller adds to its list later are not
        // searched.
        this.mOriFilterDateList = (ArrayList<FriendProfile>) list.clone();
    }
    
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
	public View getView(final int position, View view, ViewGroup arg2) {
		final FriendProfile user = list.get(position);
		ViewHolder holder;
		// Row views are recycled; the holder kept in the view's tag avoids repeating findViewById
		// when a row is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contacts_listview_item, null);
			holder.letter = (TextView) view.findViewById(R.id.tv_letter);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.avatar = (ImageView) view.findViewById(R.id.img_avatar);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_choice);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 当前位置的首字母
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section) && !isSearch) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(user.getFirstLetter().toUpperCase());
		} else {
			holder.letter.setVisibility(View.GONE);
		}

		// 获取当前 item 的数据源
		FriendProfile data = (FriendProfile) getItem(position);
		holder.name.setText(list.get(position).getName());
		holder.checkBox.setVisibility(isSelectable() ? View.VISIBLE : View.GONE);
		/** 设置checkbox原始状态 */
		if (alreadyCheckUserName.contains(IMUtil.identifyToUsername(data.getIdentify())))
			setCheckBoxChecked(holder.checkBox, 2);
		else if (newAddCheck.contains(IMUtil.identifyToUsername(data.getIdentify())))
			setCheckBoxChecked(holder.checkBox, 1);
		else 
			setCheckBoxChecked(holder.checkBox, 0);
		
		
		holder.avatar.setImageResource(data.getAvatarRes());
		// Stores the profile under a separate tag key, so click handlers can read it without
		// disturbing the ViewHolder tag.
		view.setTag(R.id.value, data);
		return view;

	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the char code of the first letter; e.g. 'B' gives 66.
		return list.get(position).getFirstLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan of the shown rows, repeated for every getView call; returns -1 when no row
		// starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFirstLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * States: 0 is unchecked and editable, 1 is newly checked and editable, 2 is preselected,
	 * shown checked but disabled; any other value leaves the box as it was.
	 */
	public void setCheckBoxChecked(CheckBox view,int isChecked) {
		
		if (isChecked == 0) {
			view.setEnabled(true);
			view.setChecked(false);
		} else if (isChecked == 1) {
			view.setEnabled(true);
			view.setChecked(true);
		} else if (isChecked == 2) {
			view.setEnabled(false);
			view.setChecked(true);                    // 初始状态已勾选/不可操作
		}
		
	}
	

		
	static final class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public CheckBox checkBox;
		public TextView letter;

	}
	
	@Override
	public Filter getFilter() {
		return mFilter == null ? (mFilter = new DFilter()): mFilter;
	}
	
    class DFilter extends Filter {
    	
		protected FilterResults performFiltering(CharSequence constraint) {
			
			Filter.FilterResults results = new Filter.FilterResults();
			List<FriendProfile> filterDateList=new ArrayList<FriendProfile>();
			// A null or empty query restores the full snapshot; publishResults turns header display back on.
			if(constraint!=null && constraint.length()!=0){
				
				for (FriendProfile friend : mOriFilterDateList) { 
					
					String name = friend.getName();
					// 过滤的条件
					if (name.toUpperCase().contains(constraint.toString().toUpperCase())
							|| friend.getPinyin().toUpperCase().startsWith(constraint.toString().toUpperCase())
							|| friend.getPinyinShort().toUpperCase().contains(constraint.toString().toUpperCase())
							|| friend.getIdentify().contains(constraint.toString())) {
						filterDateList.add(friend); 
					} 
				 }
			}else{
				// 当输入框为空的时候，重新赋值，将之前的列表覆盖掉
				filterDateList= mOriFilterDateList;
			}
			results.values = filterDateList;
			results.count = filterDateList.size();
			return results;
		}
		
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// performFiltering always puts an ArrayList in values, so this cast holds.
			setSearch(constraint != null && constraint.length() != 0); // 在界面线程上与列表一起更换
			list = (ArrayList<FriendProfile>) results.values;
			// 将过滤的值更新，再更新适配器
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
	
	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	
	public LinkedHashSet<String> getAlreadyCheckUserName() {
		return alreadyCheckUserName;
	}

	public void setAlreadyCheckUserName(LinkedHashSet<String> alreadyCheckUserName) {
		this.alreadyCheckUserName = alreadyCheckUserName;
	}

	public LinkedHashSet<String> getNewAddCheck() {
		return newAddCheck;
	}

	public void setNewAddCheck(LinkedHashSet<String> newAddCheck) {
		this.newAddCheck = newAddCheck;
	}
	
	/** 返回初始勾选用户以及新勾选的总用户 */
	LinkedHashSet<String> checkAll = new LinkedHashSet<String>();
	/**
	 * Refills the same set object on every call: preselected names first in insertion order, then
	 * new ones, with a name in both appearing once. A set returned earlier changes on the next
	 * call.
	 */
	public LinkedHashSet<String> getCheckAll() {
		checkAll.clear();
		checkAll.addAll(alreadyCheckUserName);
		checkAll.addAll(newAddCheck);
		return checkAll;
	}

	
	public void setCheckAll(LinkedHashSet<String> checkAll) {
		this.checkAll = checkAll;
	}
	

	public interface OnNewPersonCheckListener {
		public void onChange(int checkedState);
	}

}
