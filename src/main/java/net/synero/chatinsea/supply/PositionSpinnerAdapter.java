/*
 * Flattens a two-level area JSON array into one spinner row per child entry, each shown as
 * "city-wharf". Each top-level object supplies the city name and id, and each entry in its "child"
 * array supplies the wharf name and id. All four values go into one map per row. getItem returns
 * that map and getView attaches it as the row's tag, so a selection handler can copy the ids
 * without another lookup.
 */
package net.synero.chatinsea.supply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.synero.chatinsea.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionSpinnerAdapter extends BaseAdapter {

    /**
     * One map per wharf, holding the keys city, cityid, wharf and wharfid, in source order.
     */
    private List<HashMap> mPositionList;

    public PositionSpinnerAdapter(JSONArray posArray) {
        this.mPositionList = new ArrayList<>();
        // A null array leaves the list empty and the spinner shows nothing.
        if (posArray != null) {
            int len = posArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject posObj = posArray.optJSONObject(i);
                JSONArray childArray = posObj.optJSONArray("child");
                // A city with no "child" array adds no rows. For example, a city with three
                // wharves gives three rows, all with the same city and cityid.
                if (childArray != null) {
                    int childLen = childArray.length();
                    for (int j = 0; j < childLen; j++) {
                        JSONObject childObj = childArray.optJSONObject(j);
                        HashMap map = new HashMap();
                        map.put("city", posObj.optString("name"));
                        // optInt gives 0 when the id is absent or not numeric, so such rows carry
                        // id 0.
                        map.put("cityid", posObj.optInt("id"));
                        map.put("wharf", childObj.optString("name"));
                        map.put("wharfid", childObj.optInt("id"));
                        mPositionList.add(map);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.mPositionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPositionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap posMap = mPositionList.get(position);
        // This adapter reuses the category row layout, and each call inflates a new row.
        View view = View.inflate(parent.getContext(), R.layout.chatinsea_supply_item_cate, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(posMap.get("city") + "-" + posMap.get("wharf"));
        // The tag is read back in SupplyActivity.onItemSelected to fill the deal position.
        view.setTag(posMap);
        return view;
    }
}
